package app.evrinor.incase;

/*
 * The Visited acceptor
 */
public class Visited {

    public Visited(VisitorInterface v) { }
    public Visited() { }
    public interface VisitorInterface {
        public void moo(Visited e);
    }
    /**
     * Hands this object back to the visitor's moo, so the visitor chooses the behaviour.
     */
    public void visit(VisitorInterface v) {
        v.moo(this);
    }

    public void clientCode() {
        // Always uses Visitor2, so this prints "Moo".
        visit(new Visitor2());
    }

    /*
     * Visitors follow this interface. You can also use abstract classes here
     * if you need to share some state between different visitors.
     */

    /*
     * Concrete Visitors implement several versions of the same algorithm,
     * which can work with all concrete component classes.
     */
    public class Visitor1 implements VisitorInterface {
        public void moo(Visited c) {
            System.out.println("Boo");
        }

    }

    public class Visitor2 implements VisitorInterface {
        public void moo(Visited c) {
            System.out.println("Moo");
        }
    }

}
