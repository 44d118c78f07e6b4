/*
 * Holds the cells of one screen layout and the device container they draw into. The constructor
 * pairs each composite with the static cell at the same index. createContainer must run before
 * createContainer2, which builds the container and one device composite per cell. Show then
 * renders every cell, shows the container and publishes event 8. Events go out through Notify to
 * PubSubManager with this layout as publisher.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOLayout;

import java.util.Vector;

public class Layout {
	private IDevContainer _devContainer;
	private Vector _layoutCells = new Vector();
	private boolean _isMaster = false;
	//By default the flag is true
	private boolean _lookForDirtyComposites = true;
	public Layout(){
		
	}
	/**
	 * Needs at least as many static cells as composites, since both arrays are read at the same
	 * index.
	 */
	public Layout(DAOLayout daoLayout, DAOADTComposite[] daoADTComposites) {
		_daoLayout = daoLayout;
		int count = daoADTComposites.length;
		for (int i = 0; i < count; i++) {
			_layoutCells.addElement(new LayoutCell(this, 
				daoLayout.StaticCells[i], daoADTComposites[i]));
		}
	}

	public void setMaster() {
		_isMaster = true;
	}
	
	public int getId() {
		return _daoLayout.Id;
	}
	
	public String getModifiedAt() {
		return _daoLayout.modifiedAt;
	}
	
	/**
	 * Returns null for an ordinal past the end; a negative ordinal is not checked and reaches
	 * elementAt.
	 */
	LayoutCell getLayoutCell(int ordinal) {
		if (ordinal >= _layoutCells.size()) {
			return null;
		}
		return (LayoutCell)(_layoutCells.elementAt(ordinal));
	}
	
	public Vector getLayoutCells() {
		return _layoutCells;
	}
	
	public DAOLayout getDAOLayout(){
		return _daoLayout;
	}
	
	private DAOLayout _daoLayout;
	
	/**
	 * Only obtains the container from the device factory with the callback; the title, cells and
	 * device composites are set up later by createContainer2.
	 */
	public void createContainer(ICallBack cb) {
		IDevFactory fac = Application.getTheApp().GetDeviceFactory();
		_devContainer = 
				fac.GetContainer(-1, -1,
					ConstantString.STR_APP_TITLE, 
					"header.png", -1,
					ConstantString.STR_APP_FOOTER,
					"sponsor.png", cb, this);
	}
	
	public void createContainer2() {
		_devContainer.create2();
		_devContainer.setTitle(_daoLayout.Name);

		int count = _layoutCells.size();
		for (int i = 0 ; i < count ; i++) {	
			LayoutCell lc  = (LayoutCell)_layoutCells.elementAt(i);
			lc.createDevComposite(getContainer());
		}
	}
	
	/**
	 * Only a master layout can be cloned; any other throws RenvoliaException. The clone shares the
	 * DAOLayout, gets cloned cells, and has no container and no master flag, so createContainer
	 * must run on it.
	 */
	public Layout Clone() throws RenvoliaException {
		if (!_isMaster) {
			throw new RenvoliaException(renvolia.mobile.framework.Error.ERROR_INVALIDMASTER, "Invalid master layout"); 
		}
		Layout layout = new Layout();
		int count = _layoutCells.size();
		for(int i= 0 ; i<count ; i++){	
			LayoutCell lc  = (LayoutCell)_layoutCells.elementAt(i);
			layout._layoutCells.addElement(lc.Clone(layout));
		}
		layout._daoLayout = _daoLayout;
		return layout;
	}
	
	public IDevContainer getContainer(){
		return _devContainer;
	}
	
	/**
	 * Cells render in list order before the container is shown, and the sync indicator gets the
	 * inverse of sync-in-progress.
	 */
	public void Show(Vector loadContext) {
			int count = _layoutCells.size();
			for (int i = 0 ; i < count ; i++) {
				((LayoutCell)_layoutCells.elementAt(i)).Render(loadContext);
			}
			Application.getTheLM().manageStackForShow();
			_devContainer.show();
			//layout 12000584 does not show the sync state
			if(Constants.Layout.LAYOUT_BB_CLIENT_LOGIN != getId()){
				_devContainer.showSync(!Application.getTheVM().isSyncInProgress());
			}
			//publish layout created
			
			Notify(8, -1, loadContext, "", "", "");
	}
	
	/**
	 * Forwards every event with this layout as publisher; Show passes pubOrdinal -1 for its own
	 * event, while form cells pass their ordinal.
	 */
	public void Notify(int event, int pubOrdinal, Vector loadContext, 
			String contextProp, String eventData, String publisherItem) {
		PubSubManager.Notify(this, event, pubOrdinal, loadContext, 
			contextProp, eventData, publisherItem);
	}
	
	public void setLookForDirtyComposites(boolean layoutFlag){
		_lookForDirtyComposites = layoutFlag;
	}
	public boolean getLookForDirtyComposites(){
		return _lookForDirtyComposites;
	}
}
