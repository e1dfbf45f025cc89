package welnevex.GUI;

import welnevex.data.Info;
import welnevex.util.InfoMapValue;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import javax.swing.table.DefaultTableModel;

/**
 * InfoTableModel is the JTable's model. It decides what to show and how
 * to show it. It shows either a statement: "No file loaded!" or the
 * data provided by the Info source set via setData.
 *
 */
public class InfoTableModel extends DefaultTableModel implements Observer {

	/* Contains the data:
	 * String key - This statement is the JTable's key 
	 * InfoMapValue value - This will be displayed as the table's
	 *                      value. A String value is also accepted
	 *                      and shown in both columns */
	private TreeMap data = new TreeMap();
	private Info dataSource;
	
	public InfoTableModel() {
		/* Placeholder row shown until data is set */ 
		data.put("No file loaded!", new InfoMapValue(null, null));
	}
	
	/**
	 * Set a pointer to the current Information data
	 */
	public void setData(Info dataSource){
		this.dataSource = dataSource;
		// The table shows the source's own map. TreeMap keeps the rows in key order.
		this.data = dataSource.getInfo();
		this.fireTableDataChanged();
	}
	
	public void deleteMvmtData() {
		this.dataSource = null;
		this.data = null;
	}

	/*
	 * Table methods to display information in JTable
	 */
	
	public int getColumnCount() {
		return 2;
	}
	
	public int getRowCount() {
		// data is null after deleteMvmtData, which shows zero rows.
		if (data != null) {
			return data.size();
		} else {
			return 0;
		}
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are taken in the map's key order. The entry set is copied to a list on every call,
		// so each cell lookup is linear in the row count.
		Map.Entry entry = (Map.Entry)new ArrayList(data.entrySet()).get(rowIndex);
		// A plain String value is shown in both columns.
		if (entry.getValue().getClass() == String.class) {
			return entry.getValue();
		}
		if (columnIndex == 0) {
			return entry.getKey();
		} else {
			return ((InfoMapValue)entry.getValue()).value;
		}
	}

	public String getToolTipAt(int rowIndex, int columnIndex) {
		Map.Entry entry = (Map.Entry)new ArrayList(data.entrySet()).get(rowIndex);
		if (entry.getValue().getClass() == String.class) {
			return (String)entry.getValue();
		}
		if (columnIndex == 0) {
			return ((InfoMapValue)entry.getValue()).tooltip;
		} else {
			return ((InfoMapValue)entry.getValue()).value;
		}
	}

	public void update(Observable o, Object arg) {
		// Re-reads the source's map and then redraws the whole table.
		data = dataSource.getInfo();
		this.fireTableDataChanged();
	}

}
