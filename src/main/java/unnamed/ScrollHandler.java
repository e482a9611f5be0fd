package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves one of the seven View.* channels that GeneralUtils.registerScrollHandlers sets up. The
 * message is the Pigeon argument list, the View first (the registrar's codec has turned the
 * instance reference into it). The reply is [result], or [code, message, details] on failure.
 */
public final class ScrollHandler implements TaskBody {
    public final PigeonProxyApi api;
    /**
     * 0 scrollTo, 1 scrollBy, 2 getScrollPosition, 3 setVerticalScrollBarEnabled,
     * 4 setHorizontalScrollBarEnabled, 5 setOverScrollMode, 6 setInsetListenerToSetInsetsToZero.
     */
    public final int kind;

    public ScrollHandler(PigeonProxyApi api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void execute(Object message, ResultSink reply) {
        List<?> args = (List<?>) message;
        List<Object> wrapped;
        try {
            wrapped = Collections.singletonList(call((View) args.get(0), args));
        } catch (Throwable e) {
            wrapped = PlatformError.wrap(e);
        }
        reply.reply(wrapped);
    }

    private Object call(View view, List<?> args) {
        switch (kind) {
            case 0:
                view.scrollTo(((Number) args.get(1)).intValue(), ((Number) args.get(2)).intValue());
                return null;
            case 1:
                view.scrollBy(((Number) args.get(1)).intValue(), ((Number) args.get(2)).intValue());
                return null;
            case 2:
                // The point goes back as [x, y].
                return Arrays.asList((long) view.getScrollX(), (long) view.getScrollY());
            case 3:
                view.setVerticalScrollBarEnabled((Boolean) args.get(1));
                return null;
            case 4:
                view.setHorizontalScrollBarEnabled((Boolean) args.get(1));
                return null;
            case 5:
                OverScrollMode mode = (OverScrollMode) args.get(1);
                if (mode == OverScrollMode.UNKNOWN) {
                    throw new IllegalArgumentException("Unsupported over-scroll mode: UNKNOWN");
                }
                // The other modes' codes are View's OVER_SCROLL_* values.
                view.setOverScrollMode(mode.code);
                return null;
            default:
                setInsetsToZero(view, (List<?>) args.get(1));
                return null;
        }
    }

    /**
     * Makes the view see the listed inset types as zero; an empty list removes the listener. Each
     * entry names a WindowInsets.Type, e.g. SYSTEM_BARS. Before API 30, which has no inset types,
     * the system window insets are zeroed.
     */
    private static void setInsetsToZero(View view, List<?> types) {
        if (types.isEmpty()) {
            view.setOnApplyWindowInsetsListener(null);
        } else if (Build.VERSION.SDK_INT >= 30) {
            int mask = 0;
            for (Object type : types) {
                mask |= insetType(type.toString());
            }
            int zeroed = mask;
            view.setOnApplyWindowInsetsListener((v, insets) ->
                    new WindowInsets.Builder(insets).setInsets(zeroed, Insets.NONE).build());
        } else {
            view.setOnApplyWindowInsetsListener((v, insets) -> insets.replaceSystemWindowInsets(0, 0, 0, 0));
        }
        view.requestApplyInsets();
    }

    private static int insetType(String name) {
        switch (name) {
            case "CAPTION_BAR":
                return WindowInsets.Type.captionBar();
            case "DISPLAY_CUTOUT":
                return WindowInsets.Type.displayCutout();
            case "IME":
                return WindowInsets.Type.ime();
            case "MANDATORY_SYSTEM_GESTURES":
                return WindowInsets.Type.mandatorySystemGestures();
            case "NAVIGATION_BARS":
                return WindowInsets.Type.navigationBars();
            case "STATUS_BARS":
                return WindowInsets.Type.statusBars();
            case "SYSTEM_BARS":
                return WindowInsets.Type.systemBars();
            case "SYSTEM_GESTURES":
                return WindowInsets.Type.systemGestures();
            case "TAPPABLE_ELEMENT":
                return WindowInsets.Type.tappableElement();
            default:
                throw new IllegalArgumentException("Unsupported inset type: " + name);
        }
    }
}
