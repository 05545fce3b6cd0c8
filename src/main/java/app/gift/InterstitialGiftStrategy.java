/*
 * Chooses the gift for an interstitial placement by cycling through candidates with a per-gift
 * show counter. consume() passes RequestBuilder.canRequest for the placement, the AdManager
 * config's isEnabled, a non-zero interstitial frequency and FeatureGate, then takes candidates
 * from filterGifts() and returns the first whose counter is below the frequency. When every
 * candidate has used its quota, all counters are zeroed and the first candidate starts a new
 * round. With commit set, counters are raised and saved on the AppStateChecker executor; without
 * it the call only reports what would be chosen, apart from a reset round.
 */
package app.gift;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import java.util.List;

import ad.AdManager;
import repository.GiftLoadRequest;
import repository.GiftRepository;
import config.RemoteConfig;
import concurrent.AppStateChecker;
import filter.FeatureGate;

public class InterstitialGiftStrategy extends GiftStrategy {
    private final String placement;
    /**
     * When false, consume() leaves per-gift counters untouched except in the reset round.
     */
    private final boolean commit;

    public InterstitialGiftStrategy(boolean commit, String placement) {
        this.commit = commit;
        this.placement = placement;
    }

    @Override
    public GiftEntity consume(List gifts) {
        if (!RequestBuilder.canRequest(2, placement)) {
            return null;
        }

        if (!AdManager.getInstance().getConfig().isEnabled()) {
            return null;
        } else {
            // Upper number of interstitial showings per gift in one round; 0 turns the placement
            // off.
            int maxCount = RemoteConfig.getFrequency("interstitial");
            if (maxCount == 0) {
                return null;
            } else if (!FeatureGate.isEnabled()) {
                return null;
            } else {
                final List filtered = filterGifts(gifts, RemoteConfig.getStartIndex("interstitial"), RemoteConfig.getLimit("interstitial"));
                if (filtered.isEmpty()) {
                    return null;
                } else {
                    for (final GiftEntity gift : (List<GiftEntity>) filtered) {
                        // Remainder by maxCount + 1 means a counter below maxCount is usable.
                        // Example maxCount 3: counts 0, 1 and 2 pass, 3 fails, and a stored 4
                        // gives 4 % 4 = 0 and passes again.
                        if (gift.getInterstitialCount() % (maxCount + 1) < maxCount) {
                            if (commit) {
                                // The in-memory entity changes now and is saved later on the
                                // executor, so consume() returns before the update lands.
                                gift.setInterstitialCount(gift.getInterstitialCount() + 1);
                                AppStateChecker.getExecutor().execute(new Runnable() {
                                    public void run() {
                                        GiftRepository.getInstance().update(gift, new GiftLoadRequest("interstitial"));
                                    }
                                });
                            }

                            return gift;
                        }
                    }

                    // Reached only when every candidate is at its limit; the counters are zeroed
                    // in memory even when commit is false.
                    for (GiftEntity gift : (List<GiftEntity>) filtered) {
                        gift.setInterstitialCount(0);
                    }

                    GiftEntity gift = (GiftEntity) filtered.get(0);
                    if (commit) {
                        // Counts this showing as the first of the new round.
                        gift.setInterstitialCount(1);
                    }

                    // Saves the whole reset list, whatever commit is.
                    AppStateChecker.getExecutor().execute(new Runnable() {
                        public void run() {
                            GiftRepository.getInstance().updateAll(filtered, new GiftLoadRequest("interstitial"));
                        }
                    });
                    return gift;
                }
            }
        }
    }
}
