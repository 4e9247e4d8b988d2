/*
 * Checks that ImgTool, given only a file name, loads the image from the local server through the
 * worker. A temporary handler answers the logo path with the bytes of icon.png and records the
 * request's stage-type header. A drawable appearing on the ImageView marks the load as done.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import host.server.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.comp.utils.ImgTool;

/** Component images: Glide reads those of the local proxy (127.0.0.1) through the worker. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    @Rule
    public final StagePages pages = new StagePages();

    @Test
    public void localImagesAreFetchedThroughTheWorker() throws Exception {
        AtomicReference<String> stageType = new AtomicReference<>();
        // Any real PNG does here: the served bytes only need to decode so that the ImageView gets
        // a drawable.
        byte[] png = Files.readAllBytes(new File(LocalServer.dataDir(), "native/imgs/default/icon.png").toPath());
        Activity page = pages.boot();
        // try-with-resources puts the path's previous handler back even when an assertion fails.
        try (AutoCloseable logo = EngineHost.serve("/native/imgs/default/logo.png", exchange -> {
            stageType.set(exchange.getRequestHeaders().getFirst("stage-type"));
            LocalServer.send(exchange, 200, "image/png", png);
        })) {
            ImageView image = new ImageView(page);
            page.setContentView(image, new ViewGroup.LayoutParams(40, 40));
            // A bare file name resolves to the default image folder on the local server, the path
            // served above.
            ImgTool.setImageBg(page, image, "logo.png");
            EngineHost.until("the image", () -> image.getDrawable() != null);
            // the worker's loader marks what it asks for
            assertEquals("weex", stageType.get());
        }
    }
}
