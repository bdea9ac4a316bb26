/*
 * Declares an empty class with no fields or methods.
 */
package fu.mi.fitting.parameters;

public class ClusterParameters {


}
