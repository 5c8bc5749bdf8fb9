/*
 * Part of the replacement of the app's backend: a file sent in a multipart request, also how
 * stored files are kept.
 */
package backend;

public class Upload {
    public final String filename;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String filename, String contentType, byte[] bytes) {
        this.filename = filename;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
