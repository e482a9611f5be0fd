package unnamed;

/** Makes the upstream sources that loads read from. */
public interface DataSourceFactory {

    UpstreamSource createDataSource();
}
