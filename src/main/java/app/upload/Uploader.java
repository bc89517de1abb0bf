package app.upload;

/**
 * UploadTask 用的名字，即 HttpClient。
 */
public class Uploader extends HttpClient {
}
