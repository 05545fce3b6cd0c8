/*
 * Builds the wall list from every gift that is not installed and whose own index is at or past the
 * wall start index, in list order, without filterGifts(), so there is no availability check, limit
 * or frequency gate.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import config.RemoteConfig;

public class WallGiftStrategy extends GiftStrategy {
    @Override
    public List consume(List gifts) {
        int index = RemoteConfig.getStartIndex("wall");
        List result = new ArrayList();

        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            if (gift.getIndex() >= index && !gift.isInstalled()) {
                result.add(gift);
            }
        }

        return result;
    }
}
