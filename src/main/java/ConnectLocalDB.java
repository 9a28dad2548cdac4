import com.bellelin.util.SelfReadingPropertiesFile;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

/**
 * The Pathway Screen's link to the local pathway database (db/pathway.sql) in MariaDB: finds the
 * pathways that hold the given genes and writes them to Pathway.xls in the working directory.
 * The connection settings come from ConnectLocalDB.properties in the working directory.
 */
public class ConnectLocalDB {

    private static final String PROPFILE = "ConnectLocalDB.properties";
    private static final String URLPROP = "url";
    private static final String DEFAULTURL = "jdbc:mariadb://localhost:3306/pathway";
    private static final String USERPROP = "user";
    private static final String DEFAULTUSER = "genecite";
    private static final String PASSWORDPROP = "password";
    private static final String DEFAULTPASSWORD = "genecite";
    private static final String OUTPUTFILE = "Pathway.xls";

    private static final String DEFAULTTEXT =
        "#\n" +
        "#                        " + PROPFILE + "\n" +
        "#\n" +
        "# Connection to the local pathway database used by the Pathway Screen.\n" +
        "# db/pathway.sql creates the database and its user.  Each key has a\n" +
        "# default that is used when the key is not given.\n" +
        "\n" +
        "# JDBC URL of the database.  Default:\n" +
        "# " + URLPROP + " = " + DEFAULTURL + "\n" +
        "\n" +
        "# User name.  Default:\n" +
        "# " + USERPROP + " = " + DEFAULTUSER + "\n" +
        "\n" +
        "# Password.  Default:\n" +
        "# " + PASSWORDPROP + " = " + DEFAULTPASSWORD + "\n";

    private static Connection connect() throws SQLException {
        SelfReadingPropertiesFile p = new SelfReadingPropertiesFile(PROPFILE, DEFAULTTEXT);
        return DriverManager.getConnection(p.getProperty(URLPROP, DEFAULTURL),
                                           p.getProperty(USERPROP, DEFAULTUSER),
                                           p.getProperty(PASSWORDPROP, DEFAULTPASSWORD));
    }

    /**
     * For each non-blank line, a Locus Link ID, the pathways that hold that gene, as GeneInfo,
     * sorted by pid.
     */
    public static Vector retrievedb(String[] ids) {
        Vector v = new Vector();
        try (Connection c = connect();
             PreparedStatement st = c.prepareStatement(
                 "SELECT p.pid, p.name FROM gene_pathway gp JOIN pathway p ON p.pid = gp.pid " +
                 "WHERE gp.gid = ?")) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].trim().equals("")) continue;
                int gid;
                try {
                    gid = Integer.parseInt(ids[i].trim());
                } catch (NumberFormatException e) {
                    System.out.println(e);
                    continue;
                }
                st.setInt(1, gid);
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next()) v.add(new GeneInfo(rs.getInt(1), rs.getString(2), gid));
                }
            }
        } catch (SQLException e) {
            System.out.println(e);
        }
        Collections.sort(v, new GeneCompare());
        return v;
    }

    /**
     * For each non-blank line, a gene symbol, the pathways that hold that gene, as
     * GeneInfoSymbol, sorted by pid.
     */
    public static Vector retrievedbsymbol(String[] symbols) {
        Vector v = new Vector();
        try (Connection c = connect();
             PreparedStatement st = c.prepareStatement(
                 "SELECT p.pid, p.name, g.symbol FROM gene g " +
                 "JOIN gene_pathway gp ON gp.gid = g.gid JOIN pathway p ON p.pid = gp.pid " +
                 "WHERE g.symbol = ?")) {
            for (int i = 0; i < symbols.length; i++) {
                if (symbols[i].trim().equals("")) continue;
                st.setString(1, symbols[i].trim());
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next())
                        v.add(new GeneInfoSymbol(rs.getInt(1), rs.getString(2), rs.getString(3)));
                }
            }
        } catch (SQLException e) {
            System.out.println(e);
        }
        Collections.sort(v, new GeneSymbolCompare());
        return v;
    }

    /**
     * Writes Pathway.xls, tab-separated: a header line, then a line per pathway of v (GeneInfo or
     * GeneInfoSymbol records sorted by pid): pid, name, link, the number of input genes in it and
     * those genes.
     */
    public void write(Vector v) {
        Vector pathways = new Vector();
        Vector genes = new Vector();
        int lastPid = 0;
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            int pid = o instanceof GeneInfo ? ((GeneInfo) o).getpid() : ((GeneInfoSymbol) o).getpid();
            String name = o instanceof GeneInfo ? ((GeneInfo) o).getname() : ((GeneInfoSymbol) o).getname();
            Object gene = o instanceof GeneInfo ? ((GeneInfo) o).getField(2) : ((GeneInfoSymbol) o).getField(2);
            if (pathways.isEmpty() || pid != lastPid) {
                pathways.add(new PidInfo(pid, name, ""));
                genes.add(new Vector());
                lastPid = pid;
            }
            ((Vector) genes.lastElement()).add(gene);
        }
        readLinks(pathways);
        try (PrintWriter out = new PrintWriter(new FileWriter(OUTPUTFILE))) {
            out.print("PID\tPathway\tLink\tNumber of Genes\tGenes\n");
            for (int i = 0; i < pathways.size(); i++) {
                PidInfo p = (PidInfo) pathways.get(i);
                Vector g = (Vector) genes.get(i);
                String list = "";
                for (int j = 0; j < g.size(); j++) list += (j > 0 ? ", " : "") + g.get(j);
                out.print(p.getpid() + "\t" + p.getname() + "\t" + p.getlink() + "\t" +
                          g.size() + "\t" + list + "\n");
            }
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    /**
     * Replaces each PidInfo by the one read from the pathway table; on an error the ones not
     * read are kept as they are.
     */
    private void readLinks(Vector pathways) {
        if (pathways.isEmpty()) return;
        try (Connection c = connect();
             PreparedStatement st = c.prepareStatement(
                 "SELECT pid, name, link FROM pathway WHERE pid = ?")) {
            for (int i = 0; i < pathways.size(); i++) {
                st.setInt(1, ((PidInfo) pathways.get(i)).getpid());
                try (ResultSet rs = st.executeQuery()) {
                    if (rs.next()) {
                        String link = rs.getString(3);
                        pathways.set(i, new PidInfo(rs.getInt(1), rs.getString(2),
                                                    link == null ? "" : link));
                    }
                }
            }
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
}
