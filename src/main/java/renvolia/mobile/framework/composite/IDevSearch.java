package renvolia.mobile.framework.composite;

/**
 * Defines the UI operations of a Search composite
 *
 */
public interface IDevSearch extends IDevComposite {

	/**
	 * Layouts and initializes a Vector of all of the DataProperties currently contained in the current Search Composite
	 * @param dataPropset
	 */
	void init(int dataPropset);
	
	/**
	 * Takes no arguments, so whatever it draws must already be prepared, for example by init.
	 */
	void render();	
}
