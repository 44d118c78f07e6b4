package renvolia.mobile.framework;

/**
 * Object types whose cached copies are dropped before start-up resumes.
 */
public class ObjectTypes {
}
