/*
 * Supplies the default candidate step for the gift strategies: filterGifts() returns gifts that
 * are not installed and pass GiftFilters.isAvailable, with the gift at the start index first and
 * the rest in list order, stopping once count is reached. Subclasses add consume() and may replace
 * filterGifts().
 */
package app.gift;

import utils.CollectionUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import selector.GiftSelector;
import filter.GiftFilters;

public abstract class GiftStrategy implements GiftSelector {
    protected List filterGifts(List gifts, int index, int count) {
        // Negative count means up to 1000. A count of 0 still yields one gift, because the size
        // check runs only after an add.
        if (count < 0) {
            count = 1000;
        }
        List result = new ArrayList();
        if (!CollectionUtils.isInvalidIndex(gifts, index)) {
            GiftEntity gift = (GiftEntity) gifts.get(index);
            if (!gift.isInstalled() && GiftFilters.isAvailable(gift)) {
                result.add(gift);
                if (result.size() >= count) {
                    return result;
                }
            }
        }

        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            // Skips by the gift's own getIndex(), not its position, so the start gift is not added
            // a second time when the two agree.
            if (gift.getIndex() != index && !gift.isInstalled() && GiftFilters.isAvailable(gift)) {
                result.add(gift);
                if (result.size() >= count) {
                    break;
                }
            }
        }

        return result;
    }
}
