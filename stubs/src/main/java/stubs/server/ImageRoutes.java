// Stand-in for the content server's image host: the covers, avatars and backgrounds that the
// content answers (DpRoutes) point to under /img/. Each is a small PNG of one solid colour, the
// colour taken from the image's path, so one path always gives the same image.
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class ImageRoutes implements ReplacementServer.Routes {

    /** The images' side, in pixels. */
    private static final int SIDE = 16;

    @Override
    public void register(ReplacementServer server) {
        server.on("/img/*", req -> {
            if (!req.path.endsWith(".png")) {
                return new ReplacementServer.Response(404, "text/plain", "no such image");
            }
            BufferedImage image = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_RGB);
            int colour = 0x404040 | (req.path.hashCode() & 0xbfbfbf);
            for (int y = 0; y < SIDE; y++) {
                for (int x = 0; x < SIDE; x++) {
                    image.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new ReplacementServer.Response(200, "image/png", png.toByteArray());
        });
    }
}
