import com.bellelin.dbsearch.ResultSet;

import javax.swing.table.AbstractTableModel;

/**
 * Shows a ResultSet as a table: a row per entry of dimension 0, its header in the first column,
 * then a column per entry of dimension 1 (a single one for a one-dimensional result).
 */
public class DatabaseSearchTableModel extends AbstractTableModel {
    private ResultSet rs;

    public DatabaseSearchTableModel(ResultSet rs) {
        this.rs = rs;
    }

    private boolean isOneDimensional() {
        return rs.numberOfDimensions() == 1;
    }

    public int getRowCount() {
        return rs.getDimension(0);
    }

    public int getColumnCount() {
        return 1 + (isOneDimensional() ? 1 : rs.getDimension(1));
    }

    public String getColumnName(int col) {
        if (col == 0) return "Terms";
        return isOneDimensional() ? "" : rs.getHeader(1, col - 1);
    }

    public Object getValueAt(int row, int col) {
        if (col == 0) return rs.getHeader(0, row);
        Object result = isOneDimensional() ? rs.getValueAt(row) : rs.getValueAt(row, col - 1);
        return String.valueOf(result);
    }
}
