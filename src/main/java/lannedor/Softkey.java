/*
 * Builds the keypad panel: a read-only text area on top showing the token and waiting counts from
 * OpenSocket, and NEXT and SERVICE buttons below it. NEXT sends "Next" plus Myframe.strCounter
 * through OpenSocket.out, and SERVICE opens a new SelectService window. Because lcdtxt is static,
 * each new Softkey replaces it, and Softkey.lcdtxt always refers to the area of the most recent
 * panel.
 */
package lannedor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class Softkey extends JPanel implements ActionListener {

    JPanel pnlcmd;
    JButton btnnext, btnservice;
    public static JTextArea lcdtxt;

    public Softkey() {
        // The counts are read once, at construction, in the same layout that the test's lcd helper
        // rebuilds.
        lcdtxt = new JTextArea("  TokenNO:" + OpenSocket.Token + '\n' + "  Waiting  :" + OpenSocket.Waiting);
        lcdtxt.setEditable(false);
        lcdtxt.setBorder(new RoundedBorder(5));
        lcdtxt.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 30));

        btnnext = new JButton("NEXT");
        btnnext.setBorder(new RoundedBorder(5));
        btnnext.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 24));
        btnservice = new JButton("SERVICE");
        btnservice.setBorder(new RoundedBorder(5));
        btnservice.setFont(new java.awt.Font("TimesNewRoman", java.awt.Font.BOLD, 24));

        // These strings must match the ones compared in actionPerformed, or the button does
        // nothing.
        btnnext.setActionCommand("Next");
        btnservice.setActionCommand("Service");

        btnnext.addActionListener(this);
        btnservice.addActionListener(this);

        pnlcmd = new JPanel();
        // Two rows and one column with a 20-pixel vertical gap make both buttons the same size.
        pnlcmd.setLayout(new GridLayout(2, 1, 0, 20));
        pnlcmd.setBorder(new EmptyBorder(20, 20, 20, 20));
        pnlcmd.add(btnnext);
        pnlcmd.add(btnservice);

        setLayout(new BorderLayout());
        add(lcdtxt, BorderLayout.NORTH);
        add(pnlcmd, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("Next".equals(e.getActionCommand())) {
            OpenSocket.out.println("Next" + Myframe.strCounter);
        } else if ("Service".equals(e.getActionCommand())) {
            new SelectService().setVisible(true);
        }
    }
}
