/*
 * Keeps the latest converted value for each "/adc<n>" OSC message and, on each timer tick,
 * republishes every kept value as a property change named after its address. Messages starting
 * with "/in" are not kept; they are forwarded at once as a clutch property change.
 */
package edu.stanford.hci.exemplar;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;

import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The periodic task that sends updates.
 *
 */
public class UpdateDataTask extends TimerTask implements OSCListener {
    /**
     * One slot per sensor; slot n holds the latest converted value of "/adc<n>". Slots start at 0,
     * so ticks before any message publish 0.
     */
    Vector<Float> currentValues;
    /**
     * Property names in the same index order as currentValues, built in the constructor.
     */
    Vector<String> propNames;
    
    
    /**
     * When false, run() publishes nothing, but acceptMessage keeps updating the stored values.
     */
    boolean run;
    //--- pause and resume are simple, single threaded, and naive.
    public void pause(){
        run=false;
    }
    public void resume(){
        run=true;
    }
    
  

    /**
    * default constructor, initializes data structures
     *
     */
    public UpdateDataTask() {
        currentValues = new Vector<Float>(ExemplarConstants.NUM_SENSORS);
        propNames = new Vector<String>(ExemplarConstants.NUM_SENSORS);
        run=true;
        // Every slot is filled here so acceptMessage can use set(index), which only works on a
        // slot that already exists.
        for (int i=0; i< ExemplarConstants.NUM_SENSORS; i++) {
            currentValues.add(i, 0f);
            propNames.add("/adc".concat(Integer.toString(i)));            
        }

    }

    /** Fires the current sensor values to listeners. */
    public void run() {
        if(run) {
            for(int i=0; i< ExemplarConstants.NUM_SENSORS; i++) {
                Activator.getDefault().pcs.firePropertyChange(propNames.get(i), null, currentValues.get(i));
            }
        }
    }
      
 
    public void acceptMessage(Date time, OSCMessage msg ){
        if(msg.getAddress().startsWith("/adc")){
            // The digits after the four-character prefix give the slot, e.g. "/adc3" gives 3.
            // Indexes outside 0..NUM_SENSORS-1 are dropped below.
            int index = Integer.parseInt(msg.getAddress().substring(4));            
            if(0<= index && ExemplarConstants.NUM_SENSORS>index){
                // The first argument is cast to Integer and converted by Converter before it is
                // stored.
                float val = Converter.a2dIntToFloat((Integer) msg.getArguments()[0]);
                currentValues.set(index, val);
            }
        } else if(msg.getAddress().startsWith("/in")){
            System.err.println("intput: "+ msg.getAddress() + " " +  msg.getArguments()[0] );
            Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_CLUTCH, null, (Integer) msg.getArguments()[0]);
        }
    }
    
    public boolean isPaused(){
        return !run;
    }
    public void setPaused(boolean paused){
        run=!paused;
    }

}
