/*
 * A second settings window used once the keypad session is running. It reuses the IP field and
 * service list from Myframe. It adds a field that is filled, during construction, with the waiting
 * tokens the server reports over the existing connection. OK moves the keypad to the chosen
 * service by setting Myframe.strCounter and the keypad title, then saves the IP to the same INI
 * file; no new connection is opened. It needs OpenSocket.out and Myframe.myfrm already set, which
 * happens in Myframe's OK handler.
 */
package lannedor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

public class SelectService extends JFrame implements ActionListener {

    JPanel pnldata, pnlcnt, pnlcmd;
    JButton btnok, btncancel, btnexit;
    JComboBox<?> cmbocounter;
    JLabel lblip;
    File file;
    Ini ini;
    JLabel lblcounter;
    static Softkey softkey;
    JTextField txtip;
    JTextField txtport;
    JTextField state;
    JTextField txttoken;
    StringBuffer inputBuffer;
    private static String[] Counter = {"01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12", "13", "14", "15"};
   public static OpenSocket open;
    public static String serverIP = "192.168.1.101";
    public static int serverPort = 1234;
    public static String strCounter = null;
    boolean flag = false;

    public SelectService() {
     
        pnldata = new JPanel();

        pnlcmd = new JPanel();

        pnlcnt = new JPanel();

        btnok = new JButton("OK");
        btnok.setBorder(new RoundedBorder(5));
        btncancel = new JButton("CANCEL");
        btncancel.setBorder(new RoundedBorder(5));
        btnexit = new JButton("EXIT");
        btnexit.setBorder(new RoundedBorder(5));

        btnok.setActionCommand("Ok");
        btncancel.setActionCommand("Cancel");
        btnexit.setActionCommand("Exit");

        btnok.addActionListener(this);
        btncancel.addActionListener(this);
        btnexit.addActionListener(this);

        lblip = new JLabel("Enter QMServer IP :");
        lblip.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 14));
        pnldata.add(lblip);
        txtip = new JTextField(10);
        txtip.setBorder(new RoundedBorder(3));
        txtip.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 14));
        txtip.setText(serverIP);
        pnldata.add(txtip);

        lblcounter = new JLabel("Select Service :");
        lblcounter.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 14));
        pnlcnt.add(lblcounter);
        cmbocounter = new JComboBox<>(Counter);
        cmbocounter.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 14));
        pnlcnt.add(cmbocounter);
         pnlcnt.setBorder(new EmptyBorder(15, 0, 0, 0));

         // Filled only once, when the window is built; later server replies do not update it.
         txttoken = new JTextField(27);
        txttoken.setBorder(new RoundedBorder(3));
        txttoken.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 14));
        // Blocks the constructor for about half a second and may yield null if no token reply has
        // arrived yet.
        txttoken.setText(waiting_tokens());
        pnlcnt.add(txttoken);

         pnlcmd.setBorder(new EmptyBorder(20, 0, 0, 0));
        pnlcmd.add(btnok);
        pnlcmd.add(btncancel);
        pnlcmd.add(btnexit);

        setTitle("Server Configurator");
        setLayout(new BorderLayout());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Taller than Myframe's 200-pixel window; the centre panel here also holds the token
        // field.
        setSize(450, 225);
        add(pnldata, BorderLayout.NORTH);
        add(pnlcnt, BorderLayout.CENTER);
        add(pnlcmd, BorderLayout.SOUTH);
        // Runs after the default IP is set, so a saved IP replaces it.
        Read_serverInfo();
    }

    private void Read_serverInfo() {
        try {
            ini = new Ini();
            ini.setFile(new File(System.getProperty("user.home") + "/SoftKeyPad.ini"));
            ini.load();
            txtip.setText(ini.get("Server", "IP"));
        } catch (InvalidFileFormatException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
             // Asks the server for the waiting tokens and gives the reader thread time to store the reply
             private String waiting_tokens() {

                  // println appends its own line separator after the explicit CRLF, so the server
                  // receives "Tokens?", CRLF, then the platform separator; autoflush sends it at
                  // once.
                  OpenSocket.out.println("Tokens?" + "\r\n");
                  try {
                // There is no reply handshake: after this fixed wait the method returns whatever
                // the reader thread last stored, which can be an earlier reply or null.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

                  return   OpenSocket.Waiting_tokens;

              }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("Ok".equals(e.getActionCommand())) {
            serverIP = txtip.getText().trim();
            // Set before the IP check, so the service and keypad title change even when an empty
            // IP makes the handler return early.
            Myframe.strCounter = cmbocounter.getSelectedItem().toString();
            Myframe.myfrm.setTitle("SERVICE: " + Myframe.strCounter);
            if (serverIP.equalsIgnoreCase("")) {
                JOptionPane.showMessageDialog(this, "Enter QMServer IP");
                return;
            }
            try {
                file = new File(System.getProperty("user.home") + "/SoftKeyPad.ini");
                // Same rule as in Myframe: a new Ini only when the file did not exist, otherwise
                // the one loaded at construction is rewritten.
                if (file.createNewFile()) {
                    ini = new Ini(file);
                }
                ini.put("Server", "IP", txtip.getText().trim());

                ini.store();
            } catch (InvalidFileFormatException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Hides this window only; the keypad and its connection keep running.
            setVisible(false);
        } else if ("Cancel".equals(e.getActionCommand())) {
            setVisible(false);
        } else if ("Exit".equals(e.getActionCommand())) {
            // Ends the whole program, including the keypad and the reader thread.
            System.exit(0);
        }
    }
}
