// Stand-in for QMServer, the queue management server that the soft keypad is a client of.
// Not the real server: a small replacement for running and testing the keypad on this machine.
// Start: java stubs/QMServer.java [port]   (port 1234 by default)
// Each line typed on its standard input is a service number (01-15): it issues and queues that service's next ticket.
// Clients send "NextNN" (the answer is the status line SERVICENNtok,wai;) and "Tokens?" (the answer is "Waiting NN:WWW ...").
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;

public class QMServer {

    static final int SERVICES = 15;
    static int[] issued = new int[SERVICES + 1];
    static int[] current = new int[SERVICES + 1];
    @SuppressWarnings("unchecked")
    static ArrayDeque<Integer>[] waiting = new ArrayDeque[SERVICES + 1];

    public static void main(String[] args) throws IOException {
        for (int s = 1; s <= SERVICES; s++) {
            waiting[s] = new ArrayDeque<>();
        }
        ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 1234);
        System.out.println("QMServer stand-in listening on port " + server.getLocalPort());
        Thread dispenser = new Thread(QMServer::dispense);
        dispenser.setDaemon(true);
        dispenser.start();
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    // Ticket dispenser: one service number a line.
    static void dispense() {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = console.readLine()) != null; ) {
                int s = service(line.trim());
                if (s > 0) {
                    System.out.println(String.format("Ticket %03d for service %02d", issue(s), s));
                }
            }
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    static void serve(Socket client) {
        try (client; BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
             PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                int s = line.startsWith("Next") ? service(line.substring(4)) : 0;
                if (s > 0) {
                    out.println(next(s));
                } else if (line.equals("Tokens?")) {
                    out.println(tokens());
                }
            }
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    static int service(String text) {
        try {
            int s = Integer.parseInt(text);
            return s >= 1 && s <= SERVICES ? s : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static synchronized int issue(int s) {
        waiting[s].add(++issued[s]);
        return issued[s];
    }

    static synchronized String next(int s) {
        if (!waiting[s].isEmpty()) {
            current[s] = waiting[s].poll();
        }
        return String.format("SERVICE%02d%03d,%03d;", s, current[s], waiting[s].size());
    }

    static synchronized String tokens() {
        StringBuilder answer = new StringBuilder("Waiting");
        for (int s = 1; s <= SERVICES; s++) {
            if (!waiting[s].isEmpty()) {
                answer.append(String.format(" %02d:%03d", s, waiting[s].size()));
            }
        }
        return answer.toString();
    }
}
