/*
 * Name/value pair ordered by priority, where a negative priority counts as unset.
 */
package app.vpn.connect.model;

/**
 * 带有优先级的item，
 */
public class PriorityItem implements Comparable<PriorityItem>{
    public int priority = -1;
    public String name;
    public String value;

    public PriorityItem(String name, String value){
        this.name = name;
        this.value = value;
    }

    /**
     * Any negative priority sorts first and ties with other negatives; the rest sort ascending, so
     * priorities 3, -1, 0 sort as -1, 0, 3.
     */
    @Override
    public int compareTo(PriorityItem o) {
        if(this.priority < 0){
            return o.priority < 0 ? 0 : -1;
        }else if(o.priority < 0){
            return 1;
        }else if(this.priority < o.priority){
            return -1;
        }else if(this.priority == o.priority){
            return 0;
        }else{
            return 1;
        }
    }
}
