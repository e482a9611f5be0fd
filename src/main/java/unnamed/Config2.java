package unnamed;

/** The future whose fields the atomic operations of GeneralUtils update (≈ Guava AbstractFuture). */
public class Config2 {
}
