package welnevex.GUI;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * InfoTable is the JTable showing an InfoTableModel. The tooltip of each
 * cell is taken from the model.
 */
public class InfoTable extends JTable {

	private InfoTableModel model;

	public InfoTable(InfoTableModel model) {
		super(model);
		this.model = model;
	}

	public String getToolTipText(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		if ((row < 0) || (column < 0)) {
			return null;
		}
		return model.getToolTipAt(row, convertColumnIndexToModel(column));
	}
}
