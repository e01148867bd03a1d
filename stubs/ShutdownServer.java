// Stand-in for the managed system's web server: it answers the two CGI scripts the Shut Down panel
// asks for, and shuts nothing down. Run: java stubs/ShutdownServer.java PORT ANSWER (YES or NO).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class ShutdownServer
{
public static void main(String[] args) throws IOException
{
    String answer = args[1];
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);

    // Tells the panel whether the user is an administrator.
    server.createContext("/cgi-bin/CanShutdown.bat", exchange -> reply(exchange, answer + "\n"));

    // Prints the request it got, e.g. "shutdown.bat -FR", in place of carrying it out.
    server.createContext("/cgi-bin/shutdown.bat", exchange ->
    {
        System.out.println("shutdown.bat " + exchange.getRequestURI().getQuery());
        reply(exchange, "");
    });
    server.start();
    System.out.println("Listening on http://localhost:" + args[0] + "/, CanShutdown.bat answers " + answer);
}

static void reply(HttpExchange exchange, String body) throws IOException
{
    byte[] bytes = body.getBytes();
    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
}
}
