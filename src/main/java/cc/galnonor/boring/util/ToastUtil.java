/*
 * Shows a short toast with the given text through the given context.
 */
package cc.galnonor.boring.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
