package unnamed;

/** Makes a new set of extractors, one per container format that it offers. */
public interface ExtractorProvider {
    Extractor[] createExtractors();
}
