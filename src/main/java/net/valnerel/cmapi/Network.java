/*
 * Plain holder for one network entry's id, name, owner, uid and current flag; only the id can be
 * read back, so the other fields leave the object only through toString.
 */
package net.valnerel.cmapi;

/**
 * One virtual network the user belongs to, as the core lists it.
 */
public class Network {
    private String id;
    private String name;
    private String owner;
    private String uid;
    private boolean isCurrent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    @Override
    public String toString() {
        // toString is the one place the name, owner, uid and current flag show up, so it is what a
        // log of a Network prints.
        return "Network{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", owner='" + owner + '\'' +
                ", uid='" + uid + '\'' +
                ", isCurrent=" + isCurrent +
                '}';
    }
}
