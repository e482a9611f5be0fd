package unnamed;

/** The future whose fields the atomic operations of GeneralUtils update. */
public class Config2 {
}
