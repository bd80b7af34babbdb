// Stand-in for the cloud stock service "Nube JALRALIO" (a server) that DExistenciaNube asks:
// GET /existencia?clave=<clave> on localhost answers 200 text/plain, one line "sucursal<TAB>existencia"
// per branch, read from the data file nube.tsv (clave<TAB>sucursal<TAB>existencia); 404 for an unknown key.
package jalralio.host;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Loads nube.tsv into a map from key to its branch and stock lines, joining repeated keys in file
 * order, then starts a localhost HTTP server that answers /existencia?clave= with those lines, or
 * 404.
 */
public class ServidorNube {

    public static HttpServer iniciar(int puerto) throws IOException {
        Map<String, String> existencias = new HashMap<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(ServidorNube.class.getResourceAsStream("/nube.tsv"), UTF_8))) {
            r.lines().filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\t"))
                    .forEach(c -> existencias.merge(c[0], c[1] + "\t" + c[2] + "\n", String::concat));
        }
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/existencia", ex -> {
            String clave = null;
            String q = ex.getRequestURI().getRawQuery();
            for (String par : q == null ? new String[0] : q.split("&")) {
                if (par.startsWith("clave=")) clave = URLDecoder.decode(par.substring(6), UTF_8);
            }
            String texto = existencias.get(clave);
            byte[] cuerpo = (texto != null ? texto : "Clave desconocida\n").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(texto != null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        servidor.start();
        return servidor;
    }
}
