/*
 * Picks a gift for the pop-up dialog, allowing each gift at most a fixed number of showings with
 * no reset. filterGifts() is replaced with a fixed window: the start-index gift moves to the front
 * and only the first count entries are checked, so fewer than count gifts may come back. consume()
 * gates on RequestBuilder.canRequest, a non-zero popdialog frequency and FeatureGate, then returns
 * the first candidate whose pop count is below the frequency, raising and saving that count only
 * when commit is set.
 */
package app.gift;

import utils.CollectionUtils;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import repository.GiftLoadRequest;
import repository.GiftRepository;
import config.RemoteConfig;
import concurrent.AppStateChecker;
import filter.FeatureGate;
import filter.GiftFilters;

public class PopupGiftStrategy extends GiftStrategy {
    private final boolean commit;

    public PopupGiftStrategy(boolean commit) {
        this.commit = commit;
    }

    @Override
    protected List filterGifts(List gifts, int index, int count) {
        if (count < 0) {
            count = 1000;
        }

        List result = new ArrayList();
        // Works on a copy so the caller's list order is left as it was; remove(int) takes the gift
        // at list position index and it is put at the front.
        LinkedList reordered = new LinkedList(gifts);
        if (!CollectionUtils.isInvalidIndex(gifts, index)) {
            GiftEntity gift = (GiftEntity) reordered.remove(index);
            reordered.add(0, gift);
        }

        // Count limits entries examined, not entries kept. Example: five gifts, index 3, count 2
        // gives order g3, g0, g1, g2, g4 and checks only g3 and g0; if g0 is installed the result
        // is [g3]. Count 0 gives an empty list.
        count = Math.min(count, reordered.size());

        for (int i = 0; i < count; i++) {
            GiftEntity gift = (GiftEntity) reordered.get(i);
            if (!gift.isInstalled() && GiftFilters.isAvailable(gift)) {
                result.add(gift);
            }
        }

        return result;
    }

    @Override
    public GiftEntity consume(List gifts) {
        if (!RequestBuilder.canRequest(0, null)) {
            return null;
        } else {
            int maxCount = RemoteConfig.getFrequency("popdialog");
            if (maxCount == 0) {
                return null;
            } else if (!FeatureGate.isEnabled()) {
                return null;
            } else {
                List list = filterGifts(gifts, RemoteConfig.getStartIndex("popdialog"), RemoteConfig.getLimit("popdialog"));
                if (list.isEmpty()) {
                    return null;
                } else {
                    for (final GiftEntity gift : (List<GiftEntity>) list) {
                        // Plain comparison with no reset: once every candidate reaches maxCount,
                        // consume() returns null until the stored counts change.
                        if (gift.getPopCount() < maxCount) {
                            if (commit) {
                                // The raised count is saved asynchronously on the executor, after
                                // consume() has already returned the gift.
                                gift.setPopCount(gift.getPopCount() + 1);
                                AppStateChecker.getExecutor().execute(new Runnable() {
                                    public void run() {
                                        GiftRepository.getInstance().update(gift, new GiftLoadRequest("popdialog"));
                                    }
                                });
                            }

                            return gift;
                        }
                    }

                    return null;
                }
            }
        }
    }
}
