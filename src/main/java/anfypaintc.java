/*
 * Copies an AWT Image into an RGB buffer and writes it through a JPEG ImageWriter into the given
 * stream. The quality is taken as a percentage. encode() needs an image that has finished loading,
 * because it reads the size with a null observer.
 */
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

// Writes an Image into a stream as a JPEG, through the JDK's own javax.imageio writer
// (kept in memory: the sandbox allows no cache file).
class anfypaintc
{

    private Image image;
    private int quality;
    private OutputStream out;

    public anfypaintc(Image image, int quality, OutputStream out)
    {
        this.image = image;
        this.quality = quality;
        this.out = out;
    }

    public void encode()
        throws IOException
    {
        // An Image still loading reports width or height -1, and the BufferedImage constructor
        // then throws. Drawing onto a TYPE_INT_RGB buffer leaves no alpha channel in what gets
        // encoded.
        BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Percent becomes the writer's 0.0 to 1.0 scale, so 75 becomes 0.75. A value outside 0 to
        // 100 makes setCompressionQuality throw IllegalArgumentException.
        param.setCompressionQuality(quality / 100f);
        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(rgb, null, null), param);
        writer.dispose();
        // Closing the memory-cached stream flushes the JPEG bytes to out but leaves out itself
        // open for the caller.
        stream.close();
    }
}
