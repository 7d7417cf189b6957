/*
 * Parses Wavefront OBJ text into flat float arrays of triangle positions, normals and texture
 * coordinates. Use is two-pass: calcCenter reads the text once to find the vertex average and the
 * longest bounding-box side. loadData then reads it again through a new reader, because each
 * method closes its reader, and stores positions shifted by that average and scaled by one over
 * that side. Values go into per-axis Vectors, and each triangle's zero-based indexes go into
 * parallel index Vectors. getVerts, getNormals and getTexCoords expand those indexes into
 * per-corner arrays, while reset returns every store to empty, the centre to 0 and the scale to 1.
 */
package jp.co.ixvano.spacefighter3d.ogl;

import com.docomostar.io.BufferedReader;

import java.io.IOException;
import java.util.Vector;

/**
 * Wavefront .OBJ オブジェクトファイルを読み込むためのユーティリティ
 */
public class OBJLoader {

    /**
     * Average of all vertex positions found by calcCenter; loadData subtracts it so the model sits
     * around the origin.
     */
    private float xcenter;
    private float ycenter;
    private float zcenter;
    /**
     * One over the longest bounding-box side; it stays 1 until calcCenter sees at least one
     * vertex.
     */
    private float scalefactor;

    /**
     * Boxed Float positions with one entry per "v" line; the same index addresses all three
     * Vectors.
     */
    private Vector xcoords;
    private Vector ycoords;
    private Vector zcoords;

    /**
     * Texture coordinates with one entry per "vt" line, V already flipped.
     */
    private Vector tx;
    private Vector ty;

    /**
     * Normals with one entry per "vn" line; normalizeNormals rewrites them in place.
     */
    private Vector nx;
    private Vector ny;
    private Vector nz;

    /**
     * One entry per triangle: zero-based position indexes of its first, second and third corner,
     * parallel with the texture and normal index Vectors below.
     */
    private Vector va_idx;
    private Vector vb_idx;
    private Vector vc_idx;

    private Vector ta_idx;
    private Vector tb_idx;
    private Vector tc_idx;

    private Vector na_idx;
    private Vector nb_idx;
    private Vector nc_idx;

    public OBJLoader() {
        reset();
    }

    /**
     * 保持データの初期化
     */
    public void reset()
    {
        // Fresh Vectors rather than cleared ones; without calling this between models, loadData
        // appends to the earlier model's data.
        xcoords = new Vector();
        ycoords = new Vector();
        zcoords = new Vector();

        tx = new Vector();
        ty = new Vector();

        nx = new Vector();
        ny = new Vector();
        nz = new Vector();

        va_idx = new Vector();
        vb_idx = new Vector();
        vc_idx = new Vector();

        ta_idx = new Vector();
        tb_idx = new Vector();
        tc_idx = new Vector();

        na_idx = new Vector();
        nb_idx = new Vector();
        nc_idx = new Vector();

        xcenter = 0.0f;
        ycenter = 0.0f;
        zcenter = 0.0f;

        scalefactor = 1.0f;
    }

    /**
     * OBJ ファイルのモデルデータを解析し、オブジェクトの中心位置を計算する
     */
    public void calcCenter(BufferedReader reader) throws IOException
    {
        try {
            String ln = null;
            String[] parts = null;
            String[] s = null;
            // The bounds take the first vertex as their start value through the cnt == 0 branch,
            // so the 0.0 initial values never take part.
            float x, y, z, xmax = 0.0f,ymax = 0.0f,zmax = 0.0f,xmin = 0.0f,ymin = 0.0f,zmin = 0.0f;
            float xsum=0,ysum=0,zsum=0;
            int cnt = 0;
            // Only "v" lines feed the average and the bounds. Each is padded to three values
            // with 0.0.
            while((ln = reader.readLine()) != null)
            {
                ln = ln.trim();
                if (ln.length() > 0 && ln.startsWith("#") == false) {
                    if (ln.startsWith("v ")) {
                        s = split(' ', ln.substring(2).trim());
                    }
                    else {
                        s = null;
                    }
                    if (s != null) {
                        parts = filter(s, 3, "0.0");
                        x = parseFloat(parts[0]);
                        y = parseFloat(parts[1]);
                        z = parseFloat(parts[2]);
                        xsum += x;
                        ysum += y;
                        zsum += z;
                        if (cnt == 0) {
                            xmax = x;
                            ymax = y;
                            zmax = z;
                            xmin = x;
                            ymin = y;
                            zmin = z;
                        }
                        else {
                            xmax = fmax(xmax, x);
                            ymax = fmax(ymax, y);
                            zmax = fmax(zmax, z);
                            xmin = fmin(xmin, x);
                            ymin = fmin(ymin, y);
                            zmin = fmin(zmin, z);
                        }
                        cnt++;
                    }
                }
            }
            // With no vertices at all, the centre and scale keep whatever values they already had.
            if(cnt > 0)
            {
                xcenter = xsum / cnt;
                ycenter = ysum / cnt;
                zcenter = zsum / cnt;
                // Worked example: x spanning -2..6, y 0..4 and z 0..1 gives sides 8, 4 and 1, so
                // scalefactor becomes 0.125 and the model's longest side becomes 1.
                x = (xmax - xmin);
                y = (ymax - ymin);
                z = (zmax - zmin);
                // 最も大きい辺の長さが 1 になるよう縮尺を決める
                if (x >= y && x >= z) {
                    scalefactor = x;
                } else if (y >= x && y >= z) {
                    scalefactor = y;
                } else {
                    scalefactor = z;
                }
                scalefactor = (1.0f/scalefactor);
            }

        } finally {
            try {
                // The reader is closed even when parsing throws, and any error from close itself
                // is ignored.
                reader.close();
            } catch (Exception e) { }
        }
    }

    /**
     * モデルデータを OBJ ファイルから読み込む
     */
    public void loadData(BufferedReader reader) throws IOException
    {
        try
        {
            String ln = null;
            String[] parts = null;
            String[] s = null;
            float x, y, z;
            while ((ln = reader.readLine()) != null)
            {
                ln = ln.trim();
                if (ln.length() > 0 && ln.startsWith("#") == false)
                {
                    if (ln.startsWith("v "))
                    {
                        s = split(' ', ln.substring(2).trim());
                        parts = filter(s, 3, "0.0");
                        // Worked example: with xcenter 2 and scalefactor 0.125, an x of 6 is
                        // stored as 0.5.
                        x = (parseFloat(parts[0]) - xcenter) * scalefactor;
                        y = (parseFloat(parts[1]) - ycenter) * scalefactor;
                        z = (parseFloat(parts[2]) - zcenter) * scalefactor;
                        addFloat(xcoords, x);
                        addFloat(ycoords, y);
                        addFloat(zcoords, z);
                    }
                    else if (ln.startsWith("vt ")) {
                        s = split(' ', ln.substring(3).trim());
                        parts = filter(s, 2, "0.0");
                        x = parseFloat(parts[0]);
                        // V is stored as one minus the file value, so 0.25 becomes 0.75.
                        y = 1.0f - parseFloat(parts[1]);
                        addFloat(tx, x);
                        addFloat(ty, y);
                    }
                    else if (ln.startsWith("vn ")) {
                        s = split(' ', ln.substring(3).trim());
                        parts = filter(s, 3, "0.0");
                        x = parseFloat(parts[0]);
                        y = parseFloat(parts[1]);
                        z = parseFloat(parts[2]);
                        addFloat(nx, x);
                        addFloat(ny, y);
                        addFloat(nz, z);
                    }
                    else if (ln.startsWith("f "))
                    {
                        s = split(' ', ln.substring(2).trim());
                        // Only triangles are accepted; a face with any other corner count is
                        // reported to stderr and dropped.
                        if (s.length == 3) {
                            // 各頂点は 頂点/テクスチャ/法線 のインデックス (1 始まり)
                            // A missing texture or normal index reads as 0, which becomes -1.
                            String[] parts0 = filter(split('/', s[0]), 3, "0");
                            String[] parts1 = filter(split('/', s[1]), 3, "0");
                            String[] parts2 = filter(split('/', s[2]), 3, "0");
                            // The - 1 converts to zero-based indexes, so the corner "3/1/2" stores
                            // position 2, texture 0 and normal 1.
                            addFace(toInt(parts0[0]) - 1, toInt(parts0[1]) - 1, toInt(parts0[2]) - 1,
                                    toInt(parts1[0]) - 1, toInt(parts1[1]) - 1, toInt(parts1[2]) - 1,
                                    toInt(parts2[0]) - 1, toInt(parts2[1]) - 1, toInt(parts2[2]) - 1);
                        } else {
                            System.err.println("Bad parameter: f tokens.length = " + s.length);
                        }
                    }
                }
            }
        } finally {
            try {
                reader.close();
            } catch (Exception e) {}
        }
    }

    /**
     * 法線ベクトルを正規化する
     */
    public void normalizeNormals()
    {
        int i;
        float x, y, z, len;
        // Call after loadData; each stored normal is replaced by its unit-length version.
        for (i = 0; i < nx.size(); i++) {
            x = ((Float) nx.elementAt(i)).floatValue();
            y = ((Float) ny.elementAt(i)).floatValue();
            z = ((Float) nz.elementAt(i)).floatValue();
            len = (float) Math.sqrt((x * x) + (y * y) + (z * z));
            // A zero-length normal is replaced by (1,0,0) so that the division below never divides
            // by zero.
            if (len == 0.0f)
            {
                nx.setElementAt(new Float(1.0), i);
                ny.setElementAt(new Float(0.0), i);
                nz.setElementAt(new Float(0.0), i);
            } else {
                nx.setElementAt(new Float(x / len), i);
                ny.setElementAt(new Float(y / len), i);
                nz.setElementAt(new Float(z / len), i);
            }
        }
    }

    private String[] split(char separator, String src)
    {
        int i;
        // One slot per separator plus one, where a run of spaces counts as one separator.
        // Adjacent '/' give empty strings, and a trailing separator leaves the last slot null;
        // filter turns both into its default.
        String[] buffer = new String[count(separator, src) + 1];
        int start = 0;
        int end;
        // Worked example: "a  b c" counts two separators, giving a three-slot buffer, and the loop
        // fills "a" and "b", skipping the extra space. The tail step then adds "c".
        for (i = 0; (end = src.indexOf(separator, start)) > 0; i++) {
            buffer[i] = src.substring(start, end);
            start = end + 1;
            while (separator == ' ' && start < src.length() && src.charAt(start) == ' ') {
                start++;
            }
        }
        if (start < src.length()) {
            buffer[i++] = src.substring(start);
        }
        return buffer;
    }

    private int count(char separator, String src)
    {
        int ret = 0;
        char[] c = src.toCharArray();
        for(int i=0;i<c.length;i++){
            // A space counts only when the next character is not a space or it is the last
            // character, so a run of spaces counts once.
            if(c[i] == separator && (separator != ' ' || i + 1 == c.length || c[i + 1] != ' ')){
                ret++;
            }
        }
        return ret;
    }

    /**
     * Both null and empty map to the default, which covers the null and empty slots that split can
     * leave.
     */
    private String value(String src, String defaultValue) {
        if ((src == null) || ("".equals(src)))
            return defaultValue;
        return src;
    }

    /**
     * Pads to len with the default. When src is already long enough, it is modified in place and
     * returned with any extra entries kept.
     */
    private String[] filter(String[] src, int len, String defaultValue)
    {
        String[] buffer;
        int i;
        if (src.length >= len)
        {
            for (i = 0; i < src.length; i++) {
                src[i] = value(src[i], defaultValue);
            }
            return src;
        }
        buffer = new String[len];
        for (i = 0; i < src.length; i++) {
            buffer[i] = value(src[i], defaultValue);
        }
        while (i < len) {
            buffer[i] = defaultValue;
            i++;
        }
        return buffer;
    }

    /**
     * Unparsable text is logged to stderr and reads as 0.0, so parsing continues.
     */
    private float parseFloat(String str)
    {
        try
        {
            return Float.parseFloat(str);
        } catch (Exception e) {
            System.err.println("Error: Float.parseFloat(" + str +")");
        }
        return 0.0f;
    }

    /**
     * Unparsable text is logged and reads as 0, which becomes index -1 after the caller subtracts
     * one.
     */
    private int toInt(String str)
    {
        try
        {
            return Integer.parseInt(str);
        } catch (Exception e) {
            System.err.println("Error: Integer.parseInt(" + str +")");
        }
        return 0;
    }

    private float fmin(float n1, float n2)
    {
        if (n1 < n2)
            return n1;
        return n2;
    }

    private float fmax(float n1, float n2)
    {
        if (n1 > n2)
            return n1;
        return n2;
    }

    private void addFloat(Vector v, float n)
    {
        v.addElement(new Float(n));
    }

    private float getFloat(Vector v, int idx)
    {
        return ((Float) v.elementAt(idx)).floatValue();
    }

    private void addFace(int v1, int t1, int n1, int v2, int t2, int n2, int v3, int t3, int n3)
    {
        addInt(va_idx, v1);
        addInt(ta_idx, t1);
        addInt(na_idx, n1);
        addInt(vb_idx, v2);
        addInt(tb_idx, t2);
        addInt(nb_idx, n2);
        addInt(vc_idx, v3);
        addInt(tc_idx, t3);
        addInt(nc_idx, n3);
    }

    private void addInt(Vector v, int n)
    {
        v.addElement(new Integer(n));
    }

    private int getInt(Vector v, int idx)
    {
        return ((Integer) v.elementAt(idx)).intValue();
    }

    /**
     * Every stored face contributes exactly three corners.
     */
    public int getNumVerts() { return (getNumFaces() * 3); }
    public int getNumNormals() { return nx.size(); }
    public int getNumTexture() { return tx.size(); }
    public int getNumFaces() { return va_idx.size(); }

    /**
     * Nine floats per face: x, y and z for corners a, b and c in order. Every face's position
     * index must address a stored vertex.
     */
    public float[] getVerts()
    {
        float[] buffer = new float[getNumFaces() * 9];
        int vai, vbi, vci;
        for (int i = 0; i < getNumFaces(); i++)
        {
            vai = getInt(va_idx, i);
            vbi = getInt(vb_idx, i);
            vci = getInt(vc_idx, i);
            buffer[(i * 9) + 0] = getFloat(xcoords, vai);
            buffer[(i * 9) + 1] = getFloat(ycoords, vai);
            buffer[(i * 9) + 2] = getFloat(zcoords, vai);
            buffer[(i * 9) + 3] = getFloat(xcoords, vbi);
            buffer[(i * 9) + 4] = getFloat(ycoords, vbi);
            buffer[(i * 9) + 5] = getFloat(zcoords, vbi);
            buffer[(i * 9) + 6] = getFloat(xcoords, vci);
            buffer[(i * 9) + 7] = getFloat(ycoords, vci);
            buffer[(i * 9) + 8] = getFloat(zcoords, vci);
        }
        return buffer;
    }

    public float[] getNormals()
    {
        int nai, nbi, nci;
        float[] buffer;
        // With no normals read, this returns an empty array rather than one sized per face. If any
        // normals exist, every face must carry a valid normal index, or elementAt throws.
        if (getNumNormals() <= 0)
            return new float[0];
        buffer = new float[getNumFaces() * 9];
        for (int i = 0; i < getNumFaces(); i++) {
            nai = getInt(na_idx, i);
            nbi = getInt(nb_idx, i);
            nci = getInt(nc_idx, i);
            buffer[(i * 9) + 0] = getFloat(nx, nai);
            buffer[(i * 9) + 1] = getFloat(ny, nai);
            buffer[(i * 9) + 2] = getFloat(nz, nai);
            buffer[(i * 9) + 3] = getFloat(nx, nbi);
            buffer[(i * 9) + 4] = getFloat(ny, nbi);
            buffer[(i * 9) + 5] = getFloat(nz, nbi);
            buffer[(i * 9) + 6] = getFloat(nx, nci);
            buffer[(i * 9) + 7] = getFloat(ny, nci);
            buffer[(i * 9) + 8] = getFloat(nz, nci);
        }
        return buffer;
    }

    public float[] getTexCoords()
    {
        int tai, tbi, tci;
        float[] buffer;
        if (getNumTexture() <= 0)
            return new float[0];
        // Six floats per face: u and v for corners a, b and c. As with normals, once texture
        // coordinates exist each face needs a valid texture index.
        buffer = new float[getNumFaces() * 6];
        for (int i = 0; i < getNumFaces(); i++) {
            tai = getInt(ta_idx, i);
            tbi = getInt(tb_idx, i);
            tci = getInt(tc_idx, i);
            buffer[(i * 6) + 0] = getFloat(tx, tai);
            buffer[(i * 6) + 1] = getFloat(ty, tai);
            buffer[(i * 6) + 2] = getFloat(tx, tbi);
            buffer[(i * 6) + 3] = getFloat(ty, tbi);
            buffer[(i * 6) + 4] = getFloat(tx, tci);
            buffer[(i * 6) + 5] = getFloat(ty, tci);
        }
        return buffer;
    }

}
