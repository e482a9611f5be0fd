package unnamed;

/** Decides whether an element is kept. */
public interface ElementFilter {
    boolean apply(Object element);
}
