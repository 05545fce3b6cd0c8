/*
 * Chooses the gift offered with a rate prompt using the same round-based counter scheme as the
 * interstitial placement, keyed on the rate count and the "rate" config entries. Gates are
 * RequestBuilder.canRequest, a non-zero rate frequency and FeatureGate. The first candidate with
 * quota left is returned; when all are used up, every count is zeroed, the first candidate starts
 * a new round and the whole list is saved. commit decides whether the returned gift's count is
 * raised.
 */
package app.gift;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import java.util.List;

import repository.GiftLoadRequest;
import repository.GiftRepository;
import config.RemoteConfig;
import concurrent.AppStateChecker;
import filter.FeatureGate;

public class RateGiftStrategy extends GiftStrategy {
    private final boolean commit;

    public RateGiftStrategy(boolean commit) {
        this.commit = commit;
    }

    @Override
    public GiftEntity consume(List gifts) {
        if (!RequestBuilder.canRequest(0, null)) {
            return null;
        }

        int maxCount = RemoteConfig.getFrequency("rate");
        if (maxCount == 0) {
            return null;
        } else if (!FeatureGate.isEnabled()) {
            return null;
        } else {
            final List filtered = filterGifts(gifts, RemoteConfig.getStartIndex("rate"), RemoteConfig.getLimit("rate"));
            if (filtered.isEmpty()) {
                return null;
            } else {
                for (final GiftEntity gift : (List<GiftEntity>) filtered) {
                    // Usable while count % (maxCount + 1) < maxCount; with maxCount 2, counts 0
                    // and 1 pass and 2 ends the gift's round.
                    if (gift.getRateCount() % (maxCount + 1) < maxCount) {
                        if (commit) {
                            gift.setRateCount(gift.getRateCount() + 1);
                            AppStateChecker.getExecutor().execute(new Runnable() {
                                public void run() {
                                    GiftRepository.getInstance().update(gift, new GiftLoadRequest("rate"));
                                }
                            });
                        }

                        return gift;
                    }
                }

                // All candidates are exhausted here; the reset is applied and saved even without
                // commit.
                for (GiftEntity gift : (List<GiftEntity>) filtered) {
                    gift.setRateCount(0);
                }

                GiftEntity gift = (GiftEntity) filtered.get(0);
                if (commit) {
                    gift.setRateCount(1);
                }

                AppStateChecker.getExecutor().execute(new Runnable() {
                    public void run() {
                        GiftRepository.getInstance().updateAll(filtered, new GiftLoadRequest("rate"));
                    }
                });
                return gift;
            }
        }
    }
}
