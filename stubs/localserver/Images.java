// Stand-in for the app's backend server, run on a loopback port: drawn PNGs (captchas, default avatars).
package localserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

/** Draws PNGs with java.awt in headless mode; glyphs come from a built-in 5x7 font (no system fonts). */
final class Images {
    private static final Map<Character, String> GLYPHS = new HashMap<>();

    static {
        String[] g = {
            "2.###.#...#....#...#...#...#...#####", "3####.....#....#.###.....#....#####.",
            "4...#...##..#.#.#..#.#####...#....#.", "5######....####.....#....##...#.###.",
            "6..##..#...#....####.#...##...#.###.", "7#####....#...#...#...#....#....#...",
            "8.###.#...##...#.###.#...##...#.###.", "9.###.#...##...#.####....#...#..##..",
            "A.###.#...##...#######...##...##...#", "B####.#...##...#####.#...##...#####.",
            "C.###.#...##....#....#....#...#.###.", "D####.#...##...##...##...##...#####.",
            "E######....#....####.#....#....#####", "F######....#....####.#....#....#....",
            "G.###.#...##....#.####...##...#.####", "H#...##...##...#######...##...##...#",
            "J..###...#....#....#....#.#..#..##..", "K#...##..#.#.#..##...#.#..#..#.#...#",
            "L#....#....#....#....#....#....#####", "M#...###.###.#.##.#.##...##...##...#",
            "N#...##...###..##.#.##..###...##...#", "P####.#...##...#####.#....#....#....",
            "Q.###.#...##...##...##.#.##..#..##.#", "R####.#...##...#####.#.#..#..#.#...#",
            "S.#####....#.....###.....#....#####.", "T#####..#....#....#....#....#....#..",
            "U#...##...##...##...##...##...#.###.", "V#...##...##...##...##...#.#.#...#..",
            "W#...##...##...##.#.##.#.##.#.#.#.#.", "X#...##...#.#.#...#...#.#.#...##...#",
            "Y#...##...#.#.#...#....#....#....#..", "Z#####....#...#...#...#...#....#####"
        };
        for (String s : g) GLYPHS.put(s.charAt(0), s.substring(1));
    }

    private Images() {
    }

    /** A 120x44 captcha image of the text, with noise. */
    static byte[] captcha(String text) throws IOException {
        Random r = new Random();
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(225 + r.nextInt(30), 225 + r.nextInt(30), 225 + r.nextInt(30)));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
            g.setStroke(new BasicStroke(1f));
            g.drawLine(r.nextInt(120), r.nextInt(44), r.nextInt(120), r.nextInt(44));
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = GLYPHS.get(Character.toUpperCase(text.charAt(i)));
            if (glyph == null) continue;
            AffineTransform saved = g.getTransform();
            int x = 10 + i * 27 + r.nextInt(4), y = 7 + r.nextInt(4);
            g.rotate(Math.toRadians(r.nextInt(31) - 15), x + 10, y + 14);
            g.setColor(new Color(r.nextInt(120), r.nextInt(120), r.nextInt(150)));
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph.charAt(row * 5 + col) == '#') g.fillRect(x + col * 4, y + row * 4, 4, 4);
                }
            }
            g.setTransform(saved);
        }
        for (int i = 0; i < 60; i++) img.setRGB(r.nextInt(120), r.nextInt(44), r.nextInt(0xffffff));
        g.dispose();
        return png(img);
    }

    /** A 200x200 default avatar: a silhouette on a colour taken from the name. */
    static byte[] avatar(String name) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.9f));
        g.fillRect(0, 0, 200, 200);
        g.setColor(new Color(255, 255, 255, 200));
        g.fillOval(65, 40, 70, 70);
        g.fillOval(30, 120, 140, 120);
        g.dispose();
        return png(img);
    }

    /** A 120x120 placeholder for catalogue pictures (gifts, banners): one colour taken from the name. */
    static byte[] block(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
