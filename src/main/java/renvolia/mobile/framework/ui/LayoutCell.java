/*
 * Wraps one composite that sits in a cell of a layout. The constructor picks the composite class
 * from the composite type code in the DAO, and any unrecognised code falls back to Menu. Render
 * hands the load context to that composite. The composite reports events back through Notify,
 * which adds this cell's ordinal before passing them to the owning layout. Clone builds a cell for
 * a new layout that shares the same DAO cell and holds a cloned composite.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOLayoutStaticCell;

import java.util.Vector;

public class LayoutCell {

    /**
     * Holds the load context from the most recent Render call; each call overwrites it.
     */
    Vector _loadContext;
    Layout _layout;
    private int _compositeInstanceId;
    DAOLayoutStaticCell _daoLSCell;
    private Composite _composite;

    /**
     * _layout and _daoLSCell are assigned before any composite is built, so a composite can
     * already call back through this cell from inside its own constructor.
     */
    public LayoutCell(Layout layout, DAOLayoutStaticCell daoLSCell, DAOADTComposite daoADTComposite) {
        _layout = layout;
        _compositeInstanceId = daoADTComposite.Composite.Id;

        _daoLSCell = daoLSCell;

        int type = daoADTComposite.Composite.CompositeType;

        if (Constants.CompositeType.FORMVIEW == type) {
            _composite = new FormView(layout, this, daoADTComposite);
        }
        else if (Constants.CompositeType.MENU == type) {
            _composite = new Menu(layout, this, daoADTComposite);
        }
        else if (Constants.CompositeType.TABLEVIEW == type) {
            _composite = new TableView(layout, this, daoADTComposite);
        }
        else if (Constants.CompositeType.LOGIN == type) {
            _composite = new Login(layout, this, daoADTComposite);
        }
        else if (Constants.CompositeType.AD == type) {
            _composite = new AdView(layout, this, daoADTComposite);
        }
        else if (9 == type) {
            _composite = new Search(layout, this, daoADTComposite);
        }
        else if (Constants.CompositeType.CUSTOM == type) {
            _composite = new CustomView(layout, this, daoADTComposite);
        }
        else {
            _composite = new Menu(layout, this, daoADTComposite);
        }
    }

    /**
     * Clone uses this constructor and fills the fields itself. A cell left in this state has a
     * null composite, and getComposite returns null for it.
     */
    public LayoutCell() {
    }

    public Composite getComposite() {
        return _composite;
    }

    public void createDevComposite(IDevContainer container) {
        _composite.createDevComposite(container);
    }

    public LayoutCell Clone(Layout layout) {
        LayoutCell lc = new LayoutCell();
        lc._compositeInstanceId = _compositeInstanceId;
        lc._daoLSCell = _daoLSCell;
        lc._layout = layout;
        // The composite is cloned against the new cell lc, so its later notifications reach the
        // new layout rather than the original one.
        lc._composite = _composite.Clone(layout, lc);
        return lc;
    }

    public void Render(Vector loadContext) {

        _loadContext = loadContext;
        _composite.Render(_loadContext);
    }

    //To be called by the composite for notification 
    void Notify(int event, String contextProp, String eventData, String publisherItem) {
        Notify(event, null, contextProp, eventData, publisherItem);
    }

    void Notify(int event, Vector loadContext, String contextProp, String eventData, String publisherItem) {
        // Adds the ordinal of the static cell so the layout can tell which cell published the
        // event.
        _layout.Notify(event, _daoLSCell.Ordinal, loadContext, contextProp, eventData, publisherItem);
    }

}
