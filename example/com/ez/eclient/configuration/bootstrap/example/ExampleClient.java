/*
 * Builds an extension registry holding the plug-in's plugin.xml and a participant contribution,
 * then configures a synchronization service, a preferences service and a configuration service in
 * turn. Each service gets a fresh Properties that its configurator's preConfigure fills before
 * postConfigure receives the service. ExampleParticipant.root must be set before startRegistry,
 * since participants read it when preConfigure runs. Each line of standard input then fires a
 * SyncApplied event for that id, waits for all jobs, and prints the reloaded values.
 */
package com.ez.eclient.configuration.bootstrap.example;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.bootstrap.internal.EclipsePropertiesConfigurator;
import com.ez.eclient.configuration.bootstrap.internal.NonEclipsePropertiesConfigurator;
import com.ez.eclient.configuration.bootstrap.internal.SynchronizationConfigurator;
import com.ez.eclient.configuration.service.DefaultConfigurationService;
import com.ez.eclient.configuration.synchro.service.ConfigurationSynchroService;
import com.ez.eclient.preferences.ServerScope;
import com.ez.eclient.preferences.service.DynamicPreferencesService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.spi.RegistryContributor;

/**
 * Plays the desktop client's part: sets up the extension registry, then configures its three
 * services through the plug-in's configurators, then reports the synchronizations applied to the
 * configuration ids read from standard input. Argument: the mirror root.
 */
public class ExampleClient {

    /**
     * Serves as the contributor name, the namespace of plugin.xml, and the prefix of the
     * participant extension point id.
     */
    private static final String PLUGIN_ID = "com.ez.eclient.configuration.bootstrap"; //$NON-NLS-1$

    /**
     * Sets up the extension registry outside OSGi with the plug-in's plugin.xml and a contribution
     * of the given participant classes. Must run before the first configurator call.
     */
    public static void startRegistry(String... participantClasses) throws Exception {
        // The same token is passed to createRegistry and to both addContribution calls, because
        // the registry accepts contributions only under a token it was created with.
        Object masterToken = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, masterToken, null);
        // Makes this registry the one that RegistryFactory.getRegistry() returns, so code looking
        // up extensions finds these contributions.
        RegistryFactory.setDefaultRegistryProvider(() -> registry);
        registry.addContribution(ExampleClient.class.getResourceAsStream("/plugin.xml"), //$NON-NLS-1$
                        new RegistryContributor(PLUGIN_ID, PLUGIN_ID, null, null), false, PLUGIN_ID, null, masterToken);
        // For one class "a.B" this builds <plugin><extension
        // point="com.ez.eclient.configuration.bootstrap.participant"><participant
        // class="a.B"/></extension></plugin>.
        StringBuilder xml = new StringBuilder("<plugin><extension point=\"" + PLUGIN_ID + ".participant\">"); //$NON-NLS-1$ //$NON-NLS-2$
        for (String c : participantClasses)
            xml.append("<participant class=\"").append(c).append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        xml.append("</extension></plugin>"); //$NON-NLS-1$
        // Added under a contributor of its own rather than under PLUGIN_ID.
        String name = "example.participants"; //$NON-NLS-1$
        registry.addContribution(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)),
                        new RegistryContributor(name, name, null, null), false, name, null, masterToken);
    }

    public static void main(String[] args) throws Exception {
        // A missing argument leaves the root location out of the properties, and the configuration
        // service then refuses to configure.
        ExampleParticipant.root = args.length > 0 ? args[0] : null;
        startRegistry(ExampleParticipant.class.getName());

        Properties properties = new Properties();
        SynchronizationConfigurator synchroConfigurator = new SynchronizationConfigurator();
        synchroConfigurator.preConfigure(properties);
        System.out.println("synchronization service properties: " + properties); //$NON-NLS-1$
        ConfigurationSynchroService synchro = new ConfigurationSynchroService();
        synchroConfigurator.postConfigure(synchro);

        properties = new Properties();
        EclipsePropertiesConfigurator preferencesConfigurator = new EclipsePropertiesConfigurator();
        preferencesConfigurator.preConfigure(properties);
        System.out.println("preferences service properties: " + properties); //$NON-NLS-1$
        // The service reads the mirror location in its constructor, so preConfigure must already
        // have filled the properties.
        preferencesConfigurator.postConfigure(new DynamicPreferencesService(properties));

        properties = new Properties();
        NonEclipsePropertiesConfigurator configConfigurator = new NonEclipsePropertiesConfigurator();
        configConfigurator.preConfigure(properties);
        System.out.println("configuration service properties: " + properties); //$NON-NLS-1$
        DefaultConfigurationService configService = new DefaultConfigurationService();
        // Without a root location, postConfigure throws IllegalStateException. The message is
        // printed so that the sync loop still runs; getConfiguration then returns null, and
        // printValues prints nothing for those ids.
        try {
            configConfigurator.postConfigure(configService);
        } catch (IllegalStateException e) {
            System.out.println("configuration service: " + e.getMessage()); //$NON-NLS-1$
        }

        for (String id : ExampleParticipant.ECLIPSE_CONFIGURATIONS)
            printValues(id, configService);
        for (String id : ExampleParticipant.CONFIGURATIONS)
            printValues(id, configService);

        // each line read is the id of a configuration whose synchronization was applied
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Runs until end of input, for example Ctrl-D or a closed pipe.
        for (String line; (line = in.readLine()) != null;) {
            String id = line.trim();
            // Listeners are called synchronously here, but any reload work they start as jobs may
            // still be running.
            synchro.fireSyncApplied(id);
            // Passing a null family waits for every job, so the values printed next reflect the
            // reload.
            Job.getJobManager().join(null, null);
            printValues(id, configService);
        }
    }

    /** Prints a configuration's values as the services now hold them. */
    static void printValues(String id, DefaultConfigurationService configService) throws Exception {
        // Null when the id was never registered as an Eclipse configuration, so only one of the
        // two blocks prints for a given id.
        IEclipsePreferences node = ServerScope.INSTANCE.getNode(id);
        if (node != null) {
            // Sorts keys so output order is stable.
            TreeMap<String, String> values = new TreeMap<>();
            for (String key : node.keys())
                values.put(key, node.get(key, null));
            System.out.println("Eclipse configuration " + id + ": " + values); //$NON-NLS-1$ //$NON-NLS-2$
        }
        Configuration c = configService.getConfiguration(id);
        if (c != null)
            System.out.println("configuration " + id + ": " + new TreeMap<>(c.getProperties())); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
