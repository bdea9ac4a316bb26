/*
 * Holds application-wide static references: the shared TimeRecorder and OFSwitch singletons, the
 * JavaFX stage, and the fitted phase-type distribution.
 */
package fu.mi.ofcp.utils;

import fu.mi.fitting.distributions.PHDistribution;
import fu.mi.ofcp.node.OFSwitch;
import fu.mi.ofcp.samples.TimeRecorder;

import javafx.stage.Stage;

public class AppContext {
    public static TimeRecorder timeRecorder = TimeRecorder.getInstance();
    
    public static OFSwitch ofSwitch = OFSwitch.getInstance();
    public static Stage stage ;
    //拟合结果分布
    public static PHDistribution fittedRes;
    
}
