/*
 * Holds one rig key paired with one customer key. Both keys are 0 after the no-argument
 * constructor until the setters assign them.
 */
package nov.tuboscope.truasset.models.crosstable;

public class RigCustomer {

    int RigPKey;
    int CustomerPKey;

    public RigCustomer(){}

    public RigCustomer(int rigPKey, int customerPKey){
        this.RigPKey = rigPKey;
        this.CustomerPKey = customerPKey;
    }

    public int getRigPKey(){
        return this.RigPKey;
    }

    public void setRigPKey(int rigPKey){
        this.RigPKey = rigPKey;
    }

    public int getCustomerPKey(){
        return this.CustomerPKey;
    }

    public void setCustomerPKey(int customerPKey){
        this.CustomerPKey = customerPKey;
    }
}
