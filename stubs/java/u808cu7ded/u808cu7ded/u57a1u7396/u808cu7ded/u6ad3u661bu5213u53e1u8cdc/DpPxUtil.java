// Stand-in for the DUOT ad SDK's unit helper (the ad SDK is not served here).
package u808cu7ded.u808cu7ded.u57a1u7396.u808cu7ded.u6ad3u661bu5213u53e1u8cdc;

import android.content.Context;

public class DpPxUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
