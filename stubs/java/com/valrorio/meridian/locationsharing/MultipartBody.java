// Stand-in for the indoor-map SDK's multipart/form-data writer: one JPEG part named "image".
package com.valrorio.meridian.locationsharing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MultipartBody {
    public final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    public final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    private void write(String text) throws IOException {
        outputStream.write(text.getBytes(StandardCharsets.UTF_8));
    }

    public void begin() throws IOException {
        outputStream.reset();
    }

    public void addImage(InputStream image) throws IOException {
        write("--" + boundary + "\r\n");
        write("Content-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n");
        write("Content-Type: image/jpeg\r\n\r\n");
        byte[] buffer = new byte[8192];
        for (int n; (n = image.read(buffer)) > 0; ) outputStream.write(buffer, 0, n);
        write("\r\n");
    }

    public void finish() throws IOException {
        write("--" + boundary + "--\r\n");
    }
}
