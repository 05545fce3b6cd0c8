/*
 * Picks the sidebar gift with the same round-based counter scheme, driven by the sidebar count and
 * "sidebar" config. Unlike the other counted placements it checks only the frequency, with no
 * canRequest or FeatureGate step. The first candidate below quota is returned; when none is left
 * all counts go back to 0, the first candidate starts over, and the reset list is saved regardless
 * of commit.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import repository.GiftLoadRequest;
import repository.GiftRepository;
import config.RemoteConfig;
import concurrent.AppStateChecker;

public class SidebarGiftStrategy extends GiftStrategy {
    private boolean commit;

    public SidebarGiftStrategy(boolean commit) {
        this.commit = commit;
    }

    @Override
    public GiftEntity consume(List gifts) {
        int maxCount = RemoteConfig.getFrequency("sidebar");
        if (maxCount == 0) {
            return null;
        } else {
            final List filtered = filterGifts(gifts, RemoteConfig.getStartIndex("sidebar"), RemoteConfig.getLimit("sidebar"));
            if (filtered.isEmpty()) {
                return null;
            } else {
                for (final GiftEntity gift : (List<GiftEntity>) filtered) {
                    // Example maxCount 1: count 0 passes and 1 fails, so each gift is shown once
                    // per round.
                    if (gift.getSidebarCount() % (maxCount + 1) < maxCount) {
                        if (commit) {
                            gift.setSidebarCount(gift.getSidebarCount() + 1);
                            AppStateChecker.getExecutor().execute(new Runnable() {
                                public void run() {
                                    GiftRepository.getInstance().update(gift, new GiftLoadRequest("sidebar"));
                                }
                            });
                        }

                        return gift;
                    }
                }

                for (GiftEntity gift : (List<GiftEntity>) filtered) {
                    gift.setSidebarCount(0);
                }

                GiftEntity gift = (GiftEntity) filtered.get(0);
                // Marks the returned gift as shown once in the new round, only when commit is set.
                if (commit) {
                    gift.setSidebarCount(1);
                }

                AppStateChecker.getExecutor().execute(new Runnable() {
                    public void run() {
                        GiftRepository.getInstance().updateAll(filtered, new GiftLoadRequest("sidebar"));
                    }
                });
                return gift;
            }
        }
    }
}
