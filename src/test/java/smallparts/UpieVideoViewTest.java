package smallparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.component.video.api.renderview.RenderCallback;
import com.bykv.vk.openvk.component.video.api.renderview.RenderView;
import com.bytedance.adsdk.lottie.LottieImageAsset;
import com.bytedance.sdk.openadsdk.upie.video.lottie.TTLottieVideoContainer;
import com.bytedance.sdk.openadsdk.upie.video.lottie.UpieVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * The ad-video render view, with the ad SDK video player's part as a short example: it puts each render view into
 * its frame, hands it its render callback and sizes it to the video, then plays the ad's Lottie
 * template over the video; an image asset of the template is loaded once, scaled to the asset's
 * size, then drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpieVideoViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void adPlayerShowsTheTemplateOverTheVideo() throws Exception {
        File png = folder.newFile("asset.png");
        BufferedImage red = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                red.setRGB(x, y, 0xFFFF0000);
            }
        }
        ImageIO.write(red, "png", png);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        RenderCallback player = new RenderCallback() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }
        };
        UpieVideoView view = new UpieVideoView(activity);
        for (RenderView renderView : new RenderView[]{new TTLottieVideoContainer(activity), view}) {
            frame.removeAllViews();
            frame.addView(renderView.getView(), new FrameLayout.LayoutParams(-1, -1));
            renderView.setRenderCallback(player);
            renderView.setSize(320, 180);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(320, renderView.getView().getWidth());
            assertEquals(180, renderView.getView().getHeight());
        }
        view.getLottieAnimationView().setImageAssets(
                Collections.singletonList(new LottieImageAsset(100, 50, png.toURI().toString())));
        view.getLottieAnimationView().playAnimation();

        Bitmap target = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // the first draw asks for the asset and starts its load
        view.getLottieAnimationView().draw(new Canvas(target));
        assertNotEquals(Color.RED, target.getPixel(10, 10));

        long deadline = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            target.eraseColor(Color.TRANSPARENT);
            view.getLottieAnimationView().draw(new Canvas(target));
            if (target.getPixel(10, 10) == Color.RED) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(Color.RED, target.getPixel(10, 10));
        assertEquals(Color.RED, target.getPixel(99, 49));
        // scaled from 200x100 down to the asset's 100x50
        assertNotEquals(Color.RED, target.getPixel(150, 10));
        assertNotEquals(Color.RED, target.getPixel(10, 75));
    }
}
