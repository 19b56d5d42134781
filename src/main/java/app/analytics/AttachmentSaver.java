package app.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Files of the support messages: copies of picked attachments in the app's files, their bitmaps,
 * and their upload.
 */
public final class AttachmentSaver {
    private AttachmentSaver() {
    }

    /**
     * Copies the file into the app's "support_attachments" folder under the given name and returns
     * the copy's path.
     */
    public static String save(String filePath, String name) throws IOException {
        Context context = ContextHolder.getAppContext();
        File folder = new File(context.getFilesDir(), "support_attachments");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File copy = new File(folder, name);
        InputStream in = new FileInputStream(filePath);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return copy.getPath();
    }

    /**
     * The image in the file, scaled down by powers of two until neither side exceeds maxSize; -1
     * keeps the full size. Null when the file is not a readable image.
     */
    public static Bitmap getBitmap(String filePath, int maxSize) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sampleSize = 1;
            while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Posts the file as multipart/form-data (part "screenshot") to the support route uploadPath.
     * A status outside 200-299 throws HttpException with UNHANDLED_STATUS_CODE.
     */
    public static void upload(Attachment attachment, String uploadPath) throws IOException {
        String boundary = "----" + UUID.randomUUID();
        HttpURLConnection connection = (HttpURLConnection) new URL(BaseRequest.apiUrl() + uploadPath).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String name = attachment.name != null ? attachment.name : new File(attachment.path).getName();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                out.writeBytes("--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"screenshot\"; filename=\"" + name + "\"\r\n")
                        .getBytes("UTF-8"));
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(attachment.path);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                NetworkError error = NetworkError.UNHANDLED_STATUS_CODE;
                error.statusCode = status;
                throw HttpException.wrap(null, error);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[NetworkConfig.bufferSize];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
