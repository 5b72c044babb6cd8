/*
 * Connects to the server at Myframe's static IP and port, exposes the writer and reader as
 * statics, and starts a thread that reads server lines for the rest of the session. Each
 * 17-character line updates Token and Waiting and the keypad display. Other non-empty lines are
 * kept in Waiting_tokens, which SelectService reads.
 */
package lannedor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JOptionPane;

public class OpenSocket {

    public static Socket clientSocket = null;
    public static PrintWriter out = null;
    public static String retFromserver = null;
    public static String Token = "000";
    public static String Waiting = "000";
    public static String Waiting_tokens = null;
    public OpenSocket(int port) {
        try {
            InetAddress serverAddr = InetAddress.getByName(Myframe.serverIP);
            clientSocket = new Socket(serverAddr, Myframe.serverPort);
            out = new PrintWriter(new OutputStreamWriter(clientSocket.getOutputStream()), true);
            in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
        } catch (IOException e) {

            JOptionPane.showMessageDialog(null, "QMServer not run on given IP");
            // On failure the program ends here, so the reader thread only starts with an open
            // connection.
            System.exit(0);

        }

        new Thread(new readServerThread()).start();


    }

    public static BufferedReader in = null;

    class readServerThread implements Runnable {

        @Override
        public void run() {

            while (true) {
                try {

                    retFromserver = in.readLine().trim();
                    if (retFromserver.length() == 0) {
                        //Do nothing.
                    } else if (retFromserver.length() == 17) {
                        // Status line: token number at 9-12, waiting count at 13-16
                        Token = retFromserver.substring(9, 12);
                        // End indices are exclusive, so each field is three characters, matching
                        // the "000" defaults; the length test applies after trim.
                        Waiting = retFromserver.substring(13, 16);
                        Softkey.lcdtxt.setText("  TokenNO:" + Token + '\n' + "  Waiting  :" + Waiting);
                    }
                    else{
                        // Kept whole and replaced by the next such line.
                        Waiting_tokens= retFromserver;
                    }


                } catch (IOException e) {
                    System.out.println(e);
                    break;
                }

            }
        }
    }

}
