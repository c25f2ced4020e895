/*
 * Assembles a KeysetBundle from nine dependency sources. Every source is read again on each build
 * call, and the result is not cached. The constructor takes specific binding types but stores them
 * all as DependencySource, so build casts several fields back to concrete types before reading
 * from them.
 */
package ads;

import checks.Checks;
import core.KeysetBundle;

import java.util.Set;

public final class KeysetBundleFactory implements ComponentSupplier {

    public final DependencySource configSource;
    public final DependencySource tokenSource;
    public final DependencySource headerSource;
    public final DependencySource metaSource;
    public final DependencySource dataSource;
    public final DependencySource pathSource;
    public final DependencySource keysetSource;
    public final DependencySource setSource;
    public final DependencySource extraSource;

    public KeysetBundleFactory(DependencyBinding configSource, DependencyBinding tokenSource, DependencyBinding headerSource, DependencyBinding metaSource,
            DataBinding dataSource, PathBinding pathSource, DependencyBinding keysetSource, SetBinding setSource, DependencyBinding extraSource) {

        this.configSource = configSource;
        this.tokenSource = tokenSource;
        this.headerSource = headerSource;
        this.metaSource = metaSource;
        this.dataSource = dataSource;
        this.pathSource = pathSource;
        this.keysetSource = keysetSource;
        this.setSource = setSource;
        this.extraSource = extraSource;
    }

    @Override
    public final KeysetBundle build() {

        ConfigInfo config = ((ConfigSource) configSource).module.provideConfig();
        // The config is checked before any other source is read.
        Checks.checkNotNull(config);

        SessionSource session = ((SessionSourceFactory) tokenSource).provide();

        HeaderData header = (HeaderData) headerSource.get();
        MetaData meta = (MetaData) metaSource.get();
        DataInfo data = ((DataBinding) dataSource).holder.data;
        PathInfo path = ((PathBinding) pathSource).get();
        KeysetInfo keyset = (KeysetInfo) keysetSource.get();

        // The raw set from the set binding is wrapped in an ItemSet before it goes into the
        // bundle.
        Set set = ((SetProvider) ((SetBinding) setSource).elements).get();
        ItemSet items = new ItemSet(set);

        ExtraInfo extra = (ExtraInfo) extraSource.get();

        // Arguments follow the same order as the sources in the constructor.
        return new KeysetBundle(config, session, header, meta, data, path, keyset, items, extra);
    }

}
