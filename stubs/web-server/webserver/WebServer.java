/*
 * Stand-in for the store's web service (login, listing, files). It is NOT the real server: a small
 * HTTP server on the loopback interface, serving a local root folder, for tests and manual runs.
 *
 * URL layout (base = "http://127.0.0.1:<port>"):
 *   GET /api/Compte                  200 if the Basic credentials match, else 401
 *   GET /api/Hortibox?chemin=P       (same credentials) XML listing of folder P of the root
 *   GET /fichier/P/name              bytes of root/P/name (the listing's cheminWEB + name)
 *   GET /any/other/path              bytes of root/any/other/path (article pictures)
 * Any other method gives 405; a missing file or folder, or a path leaving the root, gives 404.
 */
package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WebServer {

    private static final String     PATH_COMPTE         = "/api/Compte";
    private static final String     PATH_LISTING        = "/api/Hortibox";
    // Segment "fichier": MBoxFile.setWebPath keeps what follows it as the relative path.
    private static final String     PATH_DOWNLOAD       = "/fichier/";
    private static final String     PARAM_PATH          = "chemin";
    private static final String     TYPE_DIR            = "dossier";
    private static final String     TYPE_NO_EXTENSION   = "fichier";
    private static final String     BASIC_PREFIX        = "Basic ";
    private static final DateTimeFormatter DATE_FORMAT  =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneId.systemDefault());

    private final HttpServer        _myServer;
    private final ExecutorService   _myExecutor;
    private final File              _myRoot;
    private final byte[]            _myCredentials;
    private final String            _myBaseUrl;

    private WebServer(int pPort, File pRoot, String pLogin, String pPassword) throws IOException {
        _myRoot = pRoot.getCanonicalFile();
        if (!_myRoot.isDirectory()) {
            throw new IOException("Not a folder: " + pRoot);
        }
        // Same source as WSUtils.getAuthB64: "login:password".
        _myCredentials = (pLogin + ":" + pPassword).getBytes(StandardCharsets.UTF_8);
        _myServer = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), pPort), 0);
        _myBaseUrl = "http://127.0.0.1:" + _myServer.getAddress().getPort();
        // Daemon threads, so a test JVM never waits on a forgotten server.
        _myExecutor = Executors.newCachedThreadPool(pRunnable -> {
            Thread lThread = new Thread(pRunnable, "web-server-stub");
            lThread.setDaemon(true);
            return lThread;
        });
        _myServer.setExecutor(_myExecutor);
        _myServer.createContext("/", this::handle);
    }

    /**
     * Démarre le serveur sur 127.0.0.1
     * @param pPort             Port (0 : un port libre quelconque)
     * @param pRoot             Dossier racine servi
     * @param pLogin            Identifiant attendu
     * @param pPassword         Mot de passe attendu
     * @return                  Serveur démarré
     * @throws IOException      Port occupé ou racine absente
     */
    public static WebServer start(int pPort, File pRoot, String pLogin, String pPassword) throws IOException {
        WebServer lWebServer = new WebServer(pPort, pRoot, pLogin, pPassword);
        lWebServer._myServer.start();
        return lWebServer;
    }

    public int getPort() {
        return _myServer.getAddress().getPort();
    }

    /**
     * @return  "http://127.0.0.1:<port>", without trailing slash
     */
    public String getBaseUrl() {
        return _myBaseUrl;
    }

    /**
     * Arrête le serveur et libère le port.
     */
    public void stop() {
        _myServer.stop(0);
        _myExecutor.shutdownNow();
    }

    /**
     * Usage: port root login password. Runs until the process is killed.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: webserver.WebServer <port> <root folder> <login> <password>");
            System.exit(2);
        }
        final WebServer lWebServer = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
        Runtime.getRuntime().addShutdownHook(new Thread(lWebServer::stop));
        System.out.println("Web server stand-in on " + lWebServer.getBaseUrl() + " serving " + lWebServer._myRoot);
        Thread.currentThread().join();
    }

    // ------------------------------------------
    // --------------- Requêtes -----------------
    // ------------------------------------------

    private void handle(HttpExchange pExchange) throws IOException {
        try {
            if (!"GET".equals(pExchange.getRequestMethod())) {
                pExchange.getResponseHeaders().set("Allow", "GET");
                sendStatus(pExchange, 405);
                return;
            }
            // Decoded path: the app's URI constructor percent-encodes names with spaces and such.
            String lPath = pExchange.getRequestURI().getPath();
            if (PATH_COMPTE.equals(lPath)) {
                sendStatus(pExchange, isAuthorized(pExchange) ? 200 : 401);
            }
            else if (PATH_LISTING.equals(lPath)) {
                handleListing(pExchange);
            }
            else if (lPath.startsWith(PATH_DOWNLOAD)) {
                sendFile(pExchange, lPath.substring(PATH_DOWNLOAD.length()));
            }
            else {
                sendFile(pExchange, lPath);
            }
        }
        catch (Exception e) {
            // Headers may already be out; then only closing is left.
            try {
                sendStatus(pExchange, 500);
            }
            catch (Exception eSend) {
                // réponse déjà commencée
            }
        }
        finally {
            pExchange.close();
        }
    }

    /**
     * Basic credentials in the standard Base64 alphabet, as a real server reads them; the decoded
     * bytes must be exactly "login:password".
     */
    private boolean isAuthorized(HttpExchange pExchange) {
        String lHeader = pExchange.getRequestHeaders().getFirst("Authorization");
        if (lHeader == null || !lHeader.startsWith(BASIC_PREFIX)) {
            return false;
        }
        String lToken = lHeader.substring(BASIC_PREFIX.length());
        byte[] lDecoded;
        try {
            lDecoded = Base64.getDecoder().decode(lToken);
        }
        catch (IllegalArgumentException eStd) {
            return false;
        }
        return MessageDigest.isEqual(lDecoded, _myCredentials);
    }

    private void handleListing(HttpExchange pExchange) throws IOException {
        if (!isAuthorized(pExchange)) {
            sendStatus(pExchange, 401);
            return;
        }
        String lChemin = getQueryParam(pExchange.getRequestURI().getRawQuery(), PARAM_PATH);
        if (lChemin == null) {
            sendStatus(pExchange, 400);
            return;
        }
        // "interne/MobilStore", "/interne/MobilStore/" and "interne\MobilStore" are the same folder.
        String lRelative = trimSlashes(lChemin.replace('\\', '/'));
        File lFolder = resolve(lRelative);
        if (lFolder == null || !lFolder.isDirectory()) {
            sendStatus(pExchange, 404);
            return;
        }
        String lWebPath = xmlEscape(_myBaseUrl + PATH_DOWNLOAD + encodePath(lRelative)
                + (lRelative.isEmpty() ? "" : "/"));
        File[] lChildren = lFolder.listFiles();
        if (lChildren == null) {
            sendStatus(pExchange, 404);
            return;
        }
        Arrays.sort(lChildren);
        StringBuilder lXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        lXml.append("<ArrayOfunElement>");
        for (File lChild : lChildren) {
            BasicFileAttributes lAttributes = Files.readAttributes(lChild.toPath(), BasicFileAttributes.class);
            lXml.append("<unElement>")
                .append("<nom>").append(xmlEscape(lChild.getName())).append("</nom>")
                .append("<type>").append(xmlEscape(getType(lChild))).append("</type>")
                .append("<dateCreation>").append(formatDate(lAttributes.creationTime())).append("</dateCreation>")
                .append("<dateModification>").append(formatDate(lAttributes.lastModifiedTime())).append("</dateModification>")
                .append("<cheminWEB>").append(lWebPath).append("</cheminWEB>")
                .append("</unElement>");
        }
        lXml.append("</ArrayOfunElement>");
        byte[] lBody = lXml.toString().getBytes(StandardCharsets.UTF_8);
        pExchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        pExchange.sendResponseHeaders(200, lBody.length);
        try (OutputStream lOutput = pExchange.getResponseBody()) {
            lOutput.write(lBody);
        }
    }

    private void sendFile(HttpExchange pExchange, String pRelative) throws IOException {
        File lFile = resolve(trimSlashes(pRelative));
        if (lFile == null || !lFile.isFile()) {
            sendStatus(pExchange, 404);
            return;
        }
        long lLength = lFile.length();
        String lContentType = URLConnection.guessContentTypeFromName(lFile.getName());
        pExchange.getResponseHeaders().set("Content-Type", lContentType != null ? lContentType : "application/octet-stream");
        // For HttpServer, 0 means chunked and -1 means no body: an empty file needs -1.
        pExchange.sendResponseHeaders(200, lLength == 0 ? -1 : lLength);
        if (lLength > 0) {
            try (InputStream lInput = Files.newInputStream(lFile.toPath());
                 OutputStream lOutput = pExchange.getResponseBody()) {
                lInput.transferTo(lOutput);
            }
        }
    }

    private static void sendStatus(HttpExchange pExchange, int pStatus) throws IOException {
        pExchange.sendResponseHeaders(pStatus, -1);
    }

    // ------------------------------------------
    // --------------- Outils -------------------
    // ------------------------------------------

    /**
     * @return  The file under the root, or null when the path leaves the root or is invalid
     */
    private File resolve(String pRelative) {
        try {
            File lFile = new File(_myRoot, pRelative).getCanonicalFile();
            String lRootPath = _myRoot.getPath();
            String lRootPrefix = lRootPath.endsWith(File.separator) ? lRootPath : lRootPath + File.separator;
            if (lFile.equals(_myRoot) || lFile.getPath().startsWith(lRootPrefix)) {
                return lFile;
            }
        }
        catch (IOException e) {
            // chemin invalide (caractère nul...)
        }
        return null;
    }

    private static String getQueryParam(String pRawQuery, String pName) throws UnsupportedEncodingException {
        if (pRawQuery == null) {
            return null;
        }
        for (String lPair : pRawQuery.split("&")) {
            int lEquals = lPair.indexOf('=');
            String lName = lEquals < 0 ? lPair : lPair.substring(0, lEquals);
            if (pName.equals(URLDecoder.decode(lName, "UTF-8"))) {
                return lEquals < 0 ? "" : URLDecoder.decode(lPair.substring(lEquals + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String getType(File pFile) {
        if (pFile.isDirectory()) {
            return TYPE_DIR;
        }
        String lName = pFile.getName();
        int lDot = lName.lastIndexOf('.');
        return lDot > 0 && lDot < lName.length() - 1 ? lName.substring(lDot + 1).toLowerCase() : TYPE_NO_EXTENSION;
    }

    private static String formatDate(FileTime pTime) {
        return DATE_FORMAT.format(pTime.toInstant());
    }

    private static String trimSlashes(String pPath) {
        int lStart = 0;
        int lEnd = pPath.length();
        while (lStart < lEnd && pPath.charAt(lStart) == '/') {
            lStart++;
        }
        while (lEnd > lStart && pPath.charAt(lEnd - 1) == '/') {
            lEnd--;
        }
        return pPath.substring(lStart, lEnd);
    }

    /**
     * Percent-encodes each segment (a space gives %20, not '+'), keeping the '/' separators.
     */
    private static String encodePath(String pRelative) throws UnsupportedEncodingException {
        StringBuilder lEncoded = new StringBuilder();
        for (String lSegment : pRelative.split("/")) {
            if (lSegment.isEmpty()) {
                continue;
            }
            if (lEncoded.length() > 0) {
                lEncoded.append('/');
            }
            lEncoded.append(URLEncoder.encode(lSegment, "UTF-8").replace("+", "%20"));
        }
        return lEncoded.toString();
    }

    private static String xmlEscape(String pText) {
        StringBuilder lEscaped = new StringBuilder(pText.length());
        for (int i = 0; i < pText.length(); i++) {
            char lChar = pText.charAt(i);
            switch (lChar) {
                case '&':  lEscaped.append("&amp;");  break;
                case '<':  lEscaped.append("&lt;");   break;
                case '>':  lEscaped.append("&gt;");   break;
                case '"':  lEscaped.append("&quot;"); break;
                case '\'': lEscaped.append("&apos;"); break;
                default:
                    // Control characters other than tab/CR/LF are not allowed in XML 1.0.
                    if (lChar >= 0x20 || lChar == '\t' || lChar == '\n' || lChar == '\r') {
                        lEscaped.append(lChar);
                    }
                    break;
            }
        }
        return lEscaped.toString();
    }
}
