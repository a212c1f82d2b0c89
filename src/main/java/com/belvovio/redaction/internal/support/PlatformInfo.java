/*
 * Computes runtime facts once, in the static initializer, and exposes them as constants. There are
 * three flags from RuntimePlatform.getKind(), one for whether any of three hosting environment
 * variables is set, and one for whether the type Mono.Runtime can be found. The DPI helpers read
 * an image's resolution and substitute 96 when the reported value is below 0.01.
 */
package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.internal.drawing.Image;
import com.belvovio.redaction.internal.core.api.shared.ms.System.Environment;
import com.belvovio.redaction.internal.core.api.shared.ms.System.Strings;
import com.belvovio.redaction.internal.core.api.shared.ms.System.Types;

public class PlatformInfo {
    public static final boolean isPlatform0;
    public static final boolean isPlatform1;
    public static final boolean isPlatform2;
    public static final boolean isAzureEnvironment;
    public static final boolean isMonoRuntime;

    public static float getHorizontalDpi(Image graphics) {
        float result = graphics.getHorizontalResolution();
        // A zero or negative resolution, or anything under 0.01, becomes 96. Values from 0.01 up
        // are returned unchanged.
        if (result < 0.01) {
            result = 96;
        }

        return result;
    }

    public static float getVerticalDpi(Image graphics) {
        float result = graphics.getVerticalResolution();
        if (result < 0.01) {
            result = 96;
        }

        return result;
    }

    static {
        isPlatform0 = RuntimePlatform.getKind() == 0;
        isPlatform1 = RuntimePlatform.getKind() == 1;
        isPlatform2 = RuntimePlatform.getKind() == 2;
        isAzureEnvironment = detectAzureEnvironment();
        isMonoRuntime = Types.findType("Mono.Runtime") != null;
    }

    public static boolean detectAzureEnvironment() {
        // True if any of the three variables is non-empty. An unset variable and an empty one both
        // count as absent.
        return !Strings.isNullOrEmpty(Environment.getVariable("WEBSITE_SITE_NAME")) ||
            !Strings.isNullOrEmpty(Environment.getVariable("WEBSITE_INSTANCE_ID")) ||
            !Strings.isNullOrEmpty(Environment.getVariable("AzureWebJobsScriptRoot"));
    }
}
