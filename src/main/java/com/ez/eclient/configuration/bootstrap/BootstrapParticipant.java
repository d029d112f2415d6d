package com.ez.eclient.configuration.bootstrap;

import java.util.Properties;

/**
 * 
 * Interface to implement for bootstrap participants.
 * 
 * Participants declaration.
 *
 * <p>
 * <tt>
 *    <pre>
 *    &lt;extension point="com.ez.eclient.configuration.bootstrap.participant"&gt;
 *      &lt;participant
 *           class="<i>participant.class.package.ParticipantClass</i>"&gt;
 *      &lt;/participant&gt;
 *    &lt;/extension&gt;
 *    </pre></tt></p>
 *
 */
public interface BootstrapParticipant {

    /**
     * Allow to participant to setup some configuration params in the properties.
     * <p/>
     * 
     * 
     * @param properties
     */
    void preConfigure(Properties properties);

    /**
     * Give all the needed resources to the bootstrap participant. Those resources
     * can be used to register configuration listeners for example.
     * 
     * @param bootstrap
     */
    void postConfigure(final Bootstrapper bootstrap);
}
