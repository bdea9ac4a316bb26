/*
 * Names the arrival processes that Configration.process can select.
 */
package fu.mi.ofcp.utils;

public enum ARRIVAL_PROCESS {
	SINGLE, POISSON
}
