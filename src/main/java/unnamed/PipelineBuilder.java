/*
 * Collects settings for a MediaInstance, and in build assembles its frame pipeline as a chain of
 * wrappers before constructing the instance. A pipeline set by the caller stays the innermost
 * source; otherwise a bitmap decoder wrapped in a ScaledFrameSource is used. That source is
 * wrapped for size, on API 29 also for screen size, and finally in a cache. The pipeline field
 * ends up holding the outermost wrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/** Builds a {@link MediaInstance}. */
public final class PipelineBuilder {

    /**
     * Holds the ScreenInfo computed on the first API 29 build, shared by every builder in the
     * process.
     */
    public static final AtomicReference screenInfoCache = new AtomicReference<>(null);

    public final Bundle extras;
    public String prefix;
    public final Bundle savedState;

    public final ImmutableList activeFactory;
    public final ImmutableList defaultFactory;

    public final ImmutableList factory;

    public final Context context;
    public final ExoMediaPlayer loaderConfig;

    public FrameSource pipeline;

    public final LookupTable sizer;
    public boolean built;

    public PipelineBuilder(ExoMediaPlayer loaderConfig, Context context) {
        LookupTable formatLoaderRegistry = new LookupTable(17);
        // Only the application context is kept, so the builder holds no reference to the caller's
        // activity or service.
        this.context = Objects.requireNonNull(context.getApplicationContext());
        this.loaderConfig = loaderConfig;
        this.prefix = "";
        this.sizer = formatLoaderRegistry;
        this.savedState = new Bundle();
        this.extras = new Bundle();
        ImmutableList empty = ImmutableList.EMPTY;
        this.defaultFactory = empty;
        this.factory = empty;
        this.activeFactory = empty;
    }

    /**
     * Instantiates the {@link MediaInstance} relying on the values specified. May only be called
     * once.
     *
     * @return The new {@link MediaInstance}.
     */
    public MediaInstance build() {
        // A second call fails here, because the pipeline field has already been replaced by its
        // wrappers.
        Assertions.checkState(!this.built);
        this.built = true;
        int size = LoaderContext.defaultSize.get();
        int sdkInt = Build.VERSION.SDK_INT;
        Context context = this.context;
        if (sdkInt < Build.VERSION_CODES.O_MR1) {
            // Below API 27 the size is raised to at least 320 dp in pixels, e.g. 640 at a density
            // of 2.0.
            size = Math.max(
                size,
                (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 320.0f, context.getResources().getDisplayMetrics()));
        }
        FrameSource source = this.pipeline;
        if (source == null) {
            BitmapDecoder decoder = new BitmapDecoder(context);
            // With a size of 640 the decoder capacity becomes 1279.
            decoder.capacity = size * 2 - 1;
            source = this.pipeline = new ScaledFrameSource(decoder);
        }
        FrameSource wrapped = new SizedFrameSource(source, size, 7);
        this.pipeline = wrapped;
        if (sdkInt == Build.VERSION_CODES.Q) {
            AtomicReference atomicReference = screenInfoCache;
            ScreenInfo screenInfo = (ScreenInfo) atomicReference.get();
            if (screenInfo == null) {
                Display defaultDisplay = context.getSystemService(WindowManager.class).getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                Point realSize = new Point();
                defaultDisplay.getRealSize(realSize);
                // Swaps the axes and subtracts the space the usable area lacks. For a real size of
                // 1080x2340 and a usable size of 1080x2200, the rotated size is 2340x940, giving
                // sizes 366 and 390.
                int rotatedWidth = realSize.y - (realSize.x - point.x);
                int rotatedHeight = realSize.x - (realSize.y - point.y);
                Point rotated = new Point(rotatedWidth, rotatedHeight);
                int[] sizes = {
                    Math.max(point.x / 6, point.y / 6), Math.max(rotated.x / 6, rotated.y / 6)
                };
                screenInfo = new ScreenInfo(2, sizes);
                atomicReference.set(screenInfo);
            }
            wrapped = this.pipeline =
                new ScreenSizedFrameSource(
                    wrapped,
                    screenInfo);
        }
        // The cache is always the outermost wrapper handed to MediaInstance.
        this.pipeline = new CachedFrameSource(wrapped);
        MediaInstance instance = new MediaInstance(
            context,
            this.prefix,
            this.loaderConfig,
            this.defaultFactory,
            this.factory,
            this.activeFactory,
            this.sizer,
            this.savedState,
            this.extras,
            this.pipeline);
        return instance;
    }
}
