/*
 * A tree node with a level, a name and a list of child nodes. Its constructor and mutators are
 * private, so no other Java class can build or fill nodes; other classes only read the public
 * fields.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;

public class TypeNode {
    public int level = 0;
    public String name = null;
    public ArrayList<TypeNode> childNode = null;

    private TypeNode(int level, String name) {
        this.level = level;
        this.name = name;

        // Children start as an empty list, so appendChildNode can add without a null check.
        childNode = new ArrayList<TypeNode>();
    }

    private void setLevel(int level) {
        this.level = level;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void appendChildNode(TypeNode childNode) {
        this.childNode.add(childNode);
    }

    @Override
    public String toString() {
        return "TypeNode [level=" + level + ", name=" + name + "]";
    }
}
