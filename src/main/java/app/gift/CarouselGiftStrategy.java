/*
 * Picks one gift for a rotating carousel slot and remembers it between calls, so the same gift
 * comes back until it becomes unusable or rotation is switched on. consume() either keeps
 * selectedGift or asks filterGifts() for ordered candidates, with the gift at the configured start
 * index first, and moves to the entry after the current one, wrapping to the front. filterGifts()
 * also drives awaitingReset: when the start gift is eligible but not yet carousel-ready the flag
 * is raised, and once that gift turns ready the selection is cleared so the carousel restarts from
 * it. An optional category pattern narrows candidates by package name through KeywordGiftFilter.
 */
package app.gift;

import utils.CollectionUtils;
import utils.ObjectUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import config.RemoteConfig;
import filter.GiftFilters;

public class CarouselGiftStrategy extends GiftStrategy {
    /**
     * Package-name pattern with optional leading and trailing % wildcards; null turns keyword
     * filtering off and keeps the caller's count.
     */
    private final String category;
    /**
     * Current carousel gift; consume() returns it again while it stays eligible and present in the
     * list, and filterGifts() may null it to restart the rotation.
     */
    private GiftEntity selectedGift;
    /**
     * When true, eligibility skips GiftFilters.isAvailable and only requires the gift to be not
     * installed.
     */
    private final boolean ignoreValidity;
    /**
     * Not cleared by consume(), so while it stays true every consume() call moves to the next
     * candidate instead of keeping the current one.
     */
    private boolean rotating;
    /**
     * Raised when the start-index gift is eligible but not carousel-ready; cleared, together with
     * selectedGift, the first time that gift is seen ready.
     */
    private boolean awaitingReset;

    public CarouselGiftStrategy(String category, boolean ignoreValidity) {
        this.category = category;
        this.ignoreValidity = ignoreValidity;
    }

    /**
     * Shared by filterGifts() and consume(), so a kept selection is held to the same test as a new
     * candidate.
     */
    private boolean isEligible(GiftEntity gift) {
        return !gift.isInstalled() && (ignoreValidity || GiftFilters.isAvailable(gift));
    }

    @Override
    protected List filterGifts(List gifts, int index, int count) {
        // With a category the cap is raised to 1000 so the keyword step below works on a wide set
        // rather than on the first count gifts; a negative count also becomes 1000.
        if (category != null || count < 0) {
            count = 1000;
        }

        List result = new ArrayList();
        // The gift at list position index goes first when it is eligible and carousel-ready; an
        // out-of-range index skips this step.
        if (!CollectionUtils.isInvalidIndex(gifts, index)) {
            GiftEntity gift = (GiftEntity) gifts.get(index);
            if (isEligible(gift)) {
                if (gift.isCarouselReady()) {
                    result.add(gift);
                    // Clearing selectedGift here makes the consume() call that runs this filtering
                    // pick position 0, which is this start gift.
                    if (awaitingReset) {
                        awaitingReset = false;
                        selectedGift = null;
                    }
                    // With category null and count 0 the check is already true after one add, so
                    // at most one gift comes back.
                    if (result.size() >= count) {
                        return result;
                    }
                } else {
                    awaitingReset = true;
                }
            }
        }

        // Remaining gifts follow in list order. The skip compares each gift's own getIndex() with
        // index, not its list position. Example: start index 2, count 3, no category, all eligible
        // and ready, getIndex matching position, gives [g2, g0, g1].
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            if (gift.getIndex() != index && isEligible(gift)) {
                // Gifts that are not carousel-ready are passed over here without touching
                // awaitingReset, which only tracks the start gift.
                if (gift.isCarouselReady()) {
                    result.add(gift);
                    if (result.size() >= count) {
                        return result;
                    }
                }
            }
        }

        // The filter's matches() is true for gifts whose package name does not fit category, and
        // that filter is handed to removeIf on the collected list.
        if (category != null && !result.isEmpty()) {
            CollectionUtils.removeIf(result, new CarouselGiftStrategy.KeywordGiftFilter(category));
        }

        return result;
    }

    @Override
    public CarouselGiftStrategy.Selection consume(List gifts) {
        // keep the current gift while it is still usable, unless rotation is requested
        if (!rotating && selectedGift != null && isEligible(selectedGift) && gifts.contains(selectedGift)) {
            return new CarouselGiftStrategy.Selection(selectedGift, false);
        }

        GiftEntity next = null;
        // A carousel frequency of 0 leaves next null, which clears the selection and reports a
        // change when one was held.
        int carouselType = RemoteConfig.getFrequency("carousel");
        if (carouselType != 0) {
            List filtered = filterGifts(gifts, RemoteConfig.getStartIndex("carousel"), RemoteConfig.getLimit("carousel"));
            if (!filtered.isEmpty()) {
                // Advances one past the current gift and wraps. Example: filtered [A, B, C] with B
                // selected gives 2, so C; with C selected gives 3 % 3 = 0, so A; a selection
                // missing from filtered gives -1 + 1 = 0, so A.
                int nextIndex = selectedGift != null ? (filtered.indexOf(selectedGift) + 1) % filtered.size() : 0;
                next = (GiftEntity) filtered.get(nextIndex);
            }
        }
        // Compared with selectedGift after filterGifts() may have nulled it, so a reset reports
        // changed even when the same gift is picked again.
        boolean changed = !ObjectUtils.equals(next, selectedGift);
        selectedGift = next;
        return new CarouselGiftStrategy.Selection(selectedGift, changed);
    }

    public GiftEntity getSelectedGift() {
        return selectedGift;
    }

    /**
     * Takes effect on the next consume(); the flag stays until set back to false.
     */
    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    /**
     * Result of consume(): the gift to show, null when there is none, and whether it differs from
     * the previous pick.
     */
    public static class Selection {
        GiftEntity gift;
        boolean changed;

        public Selection(GiftEntity gift, boolean changed) {
            this.gift = gift;
            this.changed = changed;
        }

        public GiftEntity getGift() {
            return gift;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    /**
     * Turns a category pattern into one of four match modes on the package name; matches() answers
     * true for gifts to drop.
     */
    private static class KeywordGiftFilter implements CollectionUtils.Filter {
        private final String keyword;
        private final int mode;

        public KeywordGiftFilter(String pattern) {
            // Only a % at either end acts as a wildcard; a % in the middle is matched literally.
            // Example: "%game%" gives mode 3 and keyword "game"; "abc%" gives mode 1 and keyword
            // "abc".
            boolean startsWithWildcard = pattern.startsWith("%");
            boolean endsWithWildcard = pattern.endsWith("%");
            int matchType;
            if (startsWithWildcard && endsWithWildcard) {
                matchType = 3;
                pattern = pattern.substring(1, pattern.length() - 1);
            } else if (startsWithWildcard) {
                matchType = 2;
                pattern = pattern.substring(1);
            } else if (endsWithWildcard) {
                matchType = 1;
                pattern = pattern.substring(0, pattern.length() - 1);
            } else {
                matchType = 0;
            }

            mode = matchType;
            keyword = pattern;
        }

        @Override
        public boolean matches(Object o) {
            // Inverted sense: a match means the gift fails the pattern.
            return rejects((GiftEntity) o);
        }

        public boolean rejects(GiftEntity giftEntity) {
            // A gift without a package name never fits any pattern, so it always counts as a
            // mismatch.
            if (giftEntity.getPackageName() == null) {
                return true;
            } else {
                // Mode 0 is exact, 1 prefix, 2 suffix and 3 substring, each negated to report a
                // mismatch.
                switch (mode) {
                    case 0:
                        return !giftEntity.getPackageName().equals(keyword);
                    case 1:
                        return !giftEntity.getPackageName().startsWith(keyword);
                    case 2:
                        return !giftEntity.getPackageName().endsWith(keyword);
                    case 3:
                        return !giftEntity.getPackageName().contains(keyword);
                    default:
                        return true;
                }
            }
        }
    }
}
