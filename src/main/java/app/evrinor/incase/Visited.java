package app.evrinor.incase;

/*
 * The Visited acceptor
 */
public class Visited {

    public Visited(VisitorInterface v) { }
    public Visited() { }
    public interface VisitorInterface {
        public void visit(Visited e);
    }
    /**
     * Hands this object to the visitor's visit, so the visitor chooses the behaviour.
     */
    public void accept(VisitorInterface v) {
        v.visit(this);
    }

    public void clientCode() {
        // Always uses Visitor2, so this prints "Moo".
        accept(new Visitor2());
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
        public void visit(Visited c) {
            System.out.println("Boo");
        }

    }

    public class Visitor2 implements VisitorInterface {
        public void visit(Visited c) {
            System.out.println("Moo");
        }
    }

}
