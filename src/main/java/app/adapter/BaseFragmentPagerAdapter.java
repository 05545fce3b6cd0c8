package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * ViewPager2 adapter of fragment pages hosted in a fragment, which can name the tag a page is
 * added under.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStateAdapter {

    public BaseFragmentPagerAdapter(Fragment host) {
        super(host);
    }

    /**
     * The tag FragmentStateAdapter adds the page at position under in the host's child fragment
     * manager: "f" and the page's item id. The pager id plays no part in it.
     */
    public String getFragmentTag(int viewPagerId, int position) {
        return "f" + getItemId(position);
    }
}
