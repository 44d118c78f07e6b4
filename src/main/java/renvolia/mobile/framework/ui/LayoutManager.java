/*
 * Keeps the loaded layouts keyed by id, a table of context property values, the active layout and
 * the home layout id. Load first checks canLoad. It then takes a master layout from memory or from
 * the layout store, or asks the server for it with this object as callback. Notify persists and
 * registers the reply, and it shows the layout only if it is still the most recently requested id.
 * Whatever is shown is a clone of the master: CreateAndShow starts container creation with a
 * callback, and Show finishes the display. Invoke dispatches layout events raised by composites,
 * and the manageStack methods keep the application's custom screen stack in step with navigation.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOADTLayout;

import java.util.Hashtable;
import java.util.Vector;

//Holds an instance of layout.
public class LayoutManager implements INotify {

    /**
     * Keys are layout ids written as decimal strings by addLayout. Callers holding an int id must
     * convert it before calling getLayout or removeLayout.
     */
    private Hashtable _layouts;
    /**
     * Maps property ids, as decimal strings, to values. Persist events write here, and Login reads
     * user name and password fallbacks from here through getData.
     */
    private Hashtable _data;
    private Layout activeLayout;
    /**
     * This field is static, so every instance shares it. It holds the id most recently requested
     * by Load and stays -1 until the first Load. Notify compares against it so that a late server
     * reply for an older request is cached but not shown.
     */
    private static int _lastLayoutCalled = -1;
    /**
     * Static and shared by every instance. refreshLayout reads it and always clears it.
     */
    private static boolean _refreshLayout = false;
    /**
     * Stays 0 until a layout of home type passes through CreateAndShow. canLoad and the stack
     * methods treat 0 as meaning no home layout is known.
     */
    private int _homeLayoutId;

    public LayoutManager() {

        _layouts = new Hashtable();
        _data = new Hashtable();
        activeLayout = null;
    }

    public void fillStoreManager() {
    }

    /**
     * Each id must be a numeric string, otherwise parseInt throws and the loop stops. Layouts are
     * dropped only from the store; any copy held in _layouts stays.
     */
    public void removeLayouts(Vector vLayoutIds) {
        if (vLayoutIds != null) {
            for (int i = 0; i < vLayoutIds.size(); i++) {
                String lid = (String) vLayoutIds.elementAt(i);
                StoreMgr.LayoutStore.Drop(Integer.parseInt(lid));
            }
        }
    }

    /**
     * Hashtable rejects null, so a null value makes put throw NullPointerException.
     */
    public void setData(int key, Object value) {
        String strkey = Integer.toString(key);
        synchronized (this) {
            _data.put(strkey, value);
        }
    }

    /**
     * A missing key yields "" rather than null. A stored value that is not a String makes the cast
     * throw ClassCastException.
     */
    public String getData(int key) {
        String strkey = Integer.toString(key);
        String ret = "";
        synchronized (this) {
            if (_data.containsKey(strkey)) {
                ret = (String) (_data.get(strkey));
            }
            else {
                ret = "";
            }
        }
        return ret;
    }

    void removeLayout(String layoutId) {
        synchronized (this) {
            _layouts.remove(layoutId);
        }
    }

    //Adds a template to this layout manager
    public void addLayout(Layout layout) {
        synchronized (this) {
            _layouts.put(Integer.toString(layout.getId()), layout);
        }
    }

    private Layout getLayout(String layoutid) {
        Layout layout = null;
        synchronized (this) {
            if (_layouts.containsKey(layoutid)) {
                layout = (Layout) _layouts.get(layoutid);
            }
        }
        return layout;
    }

    /**
     * Showing continues from the callback given to createContainer, not from this method.
     */
    public void CreateAndShow(Layout layout, Vector loadContext) {
        // Layout type 1 is the home layout
        if (layout.getDAOLayout().LayoutType == Constants.LayoutType.Home) {
            _homeLayoutId = layout.getId();
        }

        LayoutCreateCallBack lcb = new LayoutCreateCallBack(this, layout, loadContext);
        layout.createContainer(lcb);
    }

    /**
     * Runs createContainer2 before Show. When the home layout is shown, it also runs
     * getTheNM().init().
     */
    public void Show(Layout layout, Vector loadContext) {
        layout.createContainer2();
        layout.Show(loadContext);
        if (layout.getId() == _homeLayoutId) {
            Application.getTheNM().init();
        }
    }

    //it fetches the layout from the store (or the server) and creates composites and those will
    //trigger downloading proper Data model
    public void Load(int layoutId, Vector loadContext) throws RenvoliaException {

        // When canLoad refuses, nothing happens: no clone is made, no request is sent and
        // _lastLayoutCalled is unchanged.
        if (canLoad(layoutId)) {

            String strlayoutid = Integer.toString(layoutId);
            Layout layout = getLayout(strlayoutid);
            if (layout == null) {
                layout = StoreMgr.LayoutStore.getLayoutFromStore(strlayoutid);
            }

            if (layout != null) {

                // The cached or stored layout is marked as master and only a clone of it is
                // displayed, so the master can be cloned again on later loads.
                layout.setMaster();
                Layout clone = layout.Clone();
                synchronized (this) {
                    // Recorded before showing so that any reply from an earlier pending server
                    // request no longer matches in Notify.
                    _lastLayoutCalled = layoutId;
                }
                CreateAndShow(clone, loadContext);
            }
            else {
                try {
                    synchronized (this) {
                        _lastLayoutCalled = layoutId;
                    }

                    // The request is asynchronous, and Notify receives the reply. The load context
                    // travels as the cookie and comes back through ctx.getCookie(). Any exception
                    // is printed and ignored, which leaves _lastLayoutCalled pointing at this id.
                    CommMgr.execute(true, loadContext, "META_GET_LAYOUT_COMPOSITES", this, new Object[] {
                                new Object[] { strlayoutid }
                            });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A reply with a nonzero error code is ignored. Only the first element of the returned array
     * is used. Its raw web response is persisted so that the next Load can find the layout in the
     * store.
     */
    public void Notify(ExecutionContext ctx, Response resp) {
        ErrorObject err = resp.getError();
        if (err.getErrorCode() == 0) {
            DAOADTLayout[] daoadtLayout = (DAOADTLayout[]) resp.getRetObject();
            StoreMgr.LayoutStore.Persist(daoadtLayout[0].Layout.Id, daoadtLayout[0].webResponse);
            Application.getTheVM().UpdateVersionManager(17,
                                                        daoadtLayout[0].Layout.Id,
                                                        daoadtLayout[0].Layout.modifiedAt);
            Layout layout = new Layout(daoadtLayout[0].Layout, daoadtLayout[0].Composites);
            layout.setMaster();
            addLayout(layout);
            try {
                // Example: Load(5) sends a request, then Load(8) runs before the reply arrives.
                // Layout 5 is stored and registered when its reply comes, but it is not shown
                // because the last id is now 8.
                if (getLastLayoutCalled() == layout.getId()) {
                    Layout clone = layout.Clone();
                    CreateAndShow(clone, (Vector)ctx.getCookie());
                }
            }
            catch (RenvoliaException e) {
                e.printStackTrace();
            }
        }
    }

    public int getLastLayoutCalled() {
        int layoutid = -1;
        synchronized (this) {
            layoutid = _lastLayoutCalled;
        }
        return layoutid;
    }

    /**
     * Nothing in this class sets the active layout. Invoke and the stack methods read it, and
     * Invoke dereferences it without a null check.
     */
    public Layout getActiveLayout() {
        return activeLayout;
    }

    public void setActiveLayout(Layout layout) {
        activeLayout = layout;
    }

    //Invoke transform from within the composite
    public void Invoke(Vector loadContext, int pubOrdinal, int transformEvent) {

        // pubOrdinal is not consulted. Only the event code selects the branch.
        switch (transformEvent) {
            //Load layout 
            case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD:

                // The layout id comes from the first context entry. A null or empty value gives 0,
                // and ids of 0 or less are ignored. A non-numeric value throws
                // NumberFormatException, which is not caught here.
                LayoutContext lc = (LayoutContext) loadContext.elementAt(0);
                int layoutid = 0;
                if (lc._value != null && !lc._value.equals("")) {
                    layoutid = Integer.parseInt(lc._value.toString());
                }
                if (layoutid > 0) {
                    try {
                        Load(layoutid, loadContext);
                    }
                    catch (RenvoliaException e) {
                        e.printStackTrace();
                    }
                }
                break;

            //Store the context data fields in the layout
            case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_PERSIST:
                // Each entry is stored under its transform property id if that is positive,
                // otherwise under its context property id. For example, context id 12 with
                // transform id 30 is stored under "30".
                for (int i = 0; i < loadContext.size(); i++) {
                    lc = (LayoutContext) loadContext.elementAt(i);
                    int propertyid = lc._contextPropId;
                    if (lc._tranformPropId > 0) {
                        propertyid = lc._tranformPropId;
                    }
                    setData(propertyid, lc._value);
                }
                break;
            // BACK falls through into BACK_REFRESH, so both show the previous screen. The refresh
            // part below runs only for BACK_REFRESH.
            case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_BACK:

            case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_BACK_REFRESH:

                // Turns off dirty-composite checking on the active layout before switching back to
                // the previous screen.
                getActiveLayout().setLookForDirtyComposites(false);
                getActiveLayout().getContainer().showPreviousScreen();
                if (Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_BACK_REFRESH == transformEvent) {
                    // When configuration value 7 is 2, the first table or form cell is refreshed
                    // at once. When it is 1, only the shared flag is set, and refreshLayout acts
                    // on it later.
                    if (Application.getTheConfigMgr().
                        getIntValue(7) == 2) {
                        // Refresh the Table / Form on GoBack 
                        Layout lastLayout = getActiveLayout();

                        int size = lastLayout.getLayoutCells().size();

                        Composite lastComp = null;
                        for (int j = 0; j < size; j++) {
                            lastComp =
                                    ((LayoutCell) lastLayout.getLayoutCells().elementAt(j)).getComposite();
                            // A cell without a composite ends the scan.
                            if (lastComp == null)
                                break;

                            if (lastComp != null) {
                                if ((lastComp.getCompositeType() ==
                                     Constants.CompositeType.TABLEVIEW) ||
                                    (lastComp.getCompositeType() == Constants.CompositeType.FORMVIEW)) {
                                    try {
                                        lastComp.Refresh();
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Leaves Invoke after the first table or form, whether or not
                                    // its Refresh threw. Later cells are not refreshed.
                                    return; //Refresh only on form and table
                                }
                            }
                        }
                    }
                    else if (Application.getTheConfigMgr().getIntValue(7) ==
                             1) {
                        //set the global refresh layout flag
                        setRefreshLayout(true);
                    }
                }

                break;
            case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_SET_TITLE:
                // Every entry with a positive transform id and a non-null value sets the title, so
                // the last such entry wins.
                for (int i = 0; i < loadContext.size(); i++) {
                    LayoutContext titleContext = (LayoutContext) loadContext.elementAt(i);
                    if (titleContext._tranformPropId > 0) {

                        if (titleContext._value != null) {
                            activeLayout.getContainer().setTitle(titleContext._value.
                                                                 toString());

                        }
                    }
                }

                break;
            case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_SHOW_IMAGE:

                // Missing entries leave the camera id at 0 and the title and path null. The camera
                // id must be a numeric string, otherwise parseInt throws out of Invoke.
                int cameraId = 0;
                String imagePath = null;
                String imageTitle = null;
                for (int i = 0; i < loadContext.size(); i++) {
                    LayoutContext imageContext = (LayoutContext) loadContext.elementAt(i);
                    int propertyId = imageContext._contextPropId;
                    if (Constants.Property.PROPID_CAMERA_NAME == propertyId) {
                        imageTitle = (String) imageContext._value;
                    }
                    else if (Constants.Property.PROPID_CAMERA_IMAGE_NAME == propertyId) {
                        imagePath = (String) imageContext._value;
                    }
                    else if (Constants.Property.PROPID_CAMERA_ID == propertyId) {
                        cameraId = Integer.parseInt((String) imageContext._value);
                    }


                }
                Application.getTheApp().GetDeviceFactory().GetUtil().showCamera(cameraId,
                    imageTitle, imagePath);
                break;

                //push/update Apps "Home" layout ("root"/"parent") Screen
            case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_HOME_REFRESH:
                goHomeAndRefresh();
                break;
        }
    }

    /**
     * Loads the home layout with a null load context. A RenvoliaException from Load is ignored,
     * and the refresh flag is still set only when Load returns normally.
     */
    public void goHomeAndRefresh() {
        try {
            Load(Application.getHomeLayoutId(), null);
            //check preference to see if Home tab selection should cause an automatic update of the displays presented on Desktop
            if (Application.getTheConfigMgr().
                getIntValue(7) == 1) {
                //set the global refresh layout flag
                setRefreshLayout(true);
            }
        }
        catch (RenvoliaException e) {

        }
    }

    //set the global flag to indicate that an active layout needs a refresh
    public void setRefreshLayout(boolean value) {
        _refreshLayout = value;
    }

    //returns whether an active layout needs a refresh
    public boolean shouldRefreshLayout() {
        return _refreshLayout;
    }

    //Refresh the active layout
    public int refreshLayout(Layout layoutToRefresh) {

        // Runs in two modes. With the shared flag set, it refreshes the first table or form cell
        // and stops. Otherwise it refreshes every composite whose AutoRefresh value is true and
        // whose load has completed. Any exception is only logged. The finally block clears the
        // flag on every path, and the method always returns 0.
        try {
            int size = layoutToRefresh.getLayoutCells().size();

            Composite lastComp = null;
            for (int j = 0; j < size; j++) {
                lastComp =
                        ((LayoutCell) layoutToRefresh.getLayoutCells().elementAt(j)).getComposite();

                if (lastComp == null)
                    break;

                //Refresh on "first" composite found, skipping non-"container" composite (ie: a Menu)
                if (shouldRefreshLayout()) {
                    if ((lastComp.getCompositeType() == Constants.CompositeType.TABLEVIEW) ||
                        (lastComp.getCompositeType() == Constants.CompositeType.FORMVIEW)) {
                        lastComp.Refresh();
                        setRefreshLayout(false);
                        break;
                    }
                }
                else {
                    if (lastComp.getCDValue("AutoRefresh", false)) {
                        if (lastComp.IsLoadCompleted()) {
                            lastComp.Refresh();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Trace.WriteInfo("LM.refreshLayout", e.getMessage());
        }
        finally {
            setRefreshLayout(false);
        }
        return 0;

    }

    public int getHomeLayoutId() {
        return _homeLayoutId;

    }

    /**
     * With no active layout, any id may load. The active layout's own id never loads again. The
     * home id loads only the first time, when no home screen info is recorded yet. After that,
     * asking for home unwinds the stack instead and returns false.
     */
    public boolean canLoad(int nextLayoutId) {
        boolean result = true;
        if (getActiveLayout() != null) {

            if (nextLayoutId == activeLayout.getId()) {
                result = false;
            }
            else if (nextLayoutId == Application.getTheLM().getHomeLayoutId()) {
                if (Application.getHomeScreenInfo() == null) {
                    Application.setHomeScreenInfo(new Integer(nextLayoutId));
                }
                else {
                    manageStackForRevertToHome();
                    result = false;
                }
            }
        }
        return result;
    }

    public void manageStackForRevertToHome() {
        try {
            // Locks the application's stack object so that popping and ending screens cannot
            // interleave with other stack operations that use the same lock. Each stacked screen
            // is ended in pop order, then End(null) is called once more.
            synchronized (Application._syncCustomStack) {
                while (Application.LastElementofCustomStack() != null) {
                    Object vectorElement = Application.RemoveFromCustomStack();
                    Application.getTheApp().End(vectorElement);
                }

                //At the end we reach the screen
                Application.getTheApp().End(null);
            }
        }
        catch (Exception e) {
            Trace.WriteInfo("LM.manageStackForClose", e.getMessage());
        }
    }

    /* 
     Used to Push "Details" (Navigation Composite clicking Action, screen forward/backward button 
     or Composite template linkName, and in case of volatile screen close (which dont push to stack on start)
    */
    public void manageStackForShow() {

        try {

            // If a home layout id is known but no home screen info has been recorded yet, it is
            // recorded now and the stack is unwound.
            if (Application.getTheLM().getHomeLayoutId() != 0 && Application.getHomeScreenInfo() == null) {
                Application.setHomeScreenInfo(new Integer(Application.getTheLM().
                    getHomeLayoutId()));
                manageStackForRevertToHome();
            }

            Layout currentLayout = getActiveLayout();
            if (currentLayout != null) {
                Object currentScreen = Application.getTheApp().getCurrentScreen();

                /*If in Details or next Screens click on Appplication Icon Button
                 (User clicks another link on details screen) or Screen forward button (and on BB revertToHome)
                 Push current Application.getTheApp().End1(null) on stack and show the destined Screen
                 */
                if (currentLayout.getId() != Application.getTheLM().getHomeLayoutId() &&
                    currentScreen != null) {
                    // Leaving a screen other than home calls End1(null) before the destination
                    // screen is shown.
                    Application.getTheApp().End1(null);
                }

                /* Put the standard Screens into the Stack except volatile and home screen.
                 */
                if ((currentScreen != null) &&
                    (currentLayout.getDAOLayout().IsVolatile != 1) &&
                    (currentLayout.getId() != Application.getTheLM().getHomeLayoutId())) {

                    // Volatile layouts (IsVolatile 1) and the home layout are never pushed, so
                    // going back skips them.
                    Application.addToCustomStack(currentScreen);
                }

            }
        }

        catch (Exception e) {
            Trace.WriteInfo("LM.manageStackForClose", e.getMessage());
        }
    }


    //Reverts back to the previous mover screen
    public boolean manageStackForClose(Object current) {

        // Returns false after popping a screen and displaying it. Returns true when nothing was
        // popped, including when an exception such as a null active layout is logged.
        boolean result = true;
        try {

            //if On the home screen and the stack contains the earlier stack atleast one entries then
            //empty the stack

            if (getActiveLayout().getId() == Application.getTheLM().getHomeLayoutId() ||
                Application.getTheLM().getHomeLayoutId() == 0) {
                // On the home layout, or when no home id is known, the stack is emptied first. The
                // pop below then finds nothing and the result stays true.
                synchronized (Application._syncCustomStack) {
                    while (Application.LastElementofCustomStack() != null) {
                        Application.RemoveFromCustomStack();
                    }
                }
            }

            synchronized (Application._syncCustomStack) {
                if (Application.LastElementofCustomStack() != null) {
                    Object vectorElement = Application.RemoveFromCustomStack();
                    Application.getTheApp().Display(vectorElement);
                    result = false;
                }
            }
        }
        catch (Exception e) {
            Trace.WriteInfo("LM.manageStackForClose", e.getMessage());
        }
        return result;

    }
}
