/*
 * A shared builder: withContext stores the context on the single instance, and build then makes a
 * new map of the package name and device fields from it, so withContext must come first.
 */
package utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the device and app parameters that the Shenxing news requests carry.
 */
public class ConvertParamsUtils {
    private static ConvertParamsUtils instance;
    private Context context;

    public static ConvertParamsUtils getInstance() {
        if (instance == null) {
            instance = new ConvertParamsUtils();
        }
        return instance;
    }

    public ConvertParamsUtils withContext(Context context) {
        // The shared instance keeps this context until the next withContext replaces it.
        this.context = context;
        return this;
    }

    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("package", context.getPackageName());
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }
}
